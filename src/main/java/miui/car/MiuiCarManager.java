/*
 * Holds the context and the car service interface passed in; neither is checked for null here.
 */
package miui.car;

import android.content.Context;

/**
 * The app-side handle on the car service.
 */
public class MiuiCarManager {
    private final Context mContext;
    private final IMiuiCarManager mService;

    public MiuiCarManager(Context context, IMiuiCarManager service) {
        mContext = context;
        mService = service;
    }
}
