/*
 * Holds the context and game pad service binder it is built with; no method here reads either
 * field.
 */
package android.gamepad;

import android.content.Context;

/**
 * The app-side handle on the game pad service.
 */
public class BsGamePadManager {
    private final Context mContext;
    private final IBsGamePadService mService;

    public BsGamePadManager(Context context, IBsGamePadService service) {
        mContext = context;
        mService = service;
    }
}
