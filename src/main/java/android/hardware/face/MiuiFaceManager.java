package android.hardware.face;

import android.content.Context;

/**
 * The face manager; the face service is null where the device has no TEE face unlock.
 */
public class MiuiFaceManager extends BaseMiuiFaceManager {
    private final Context mContext;
    private final IFaceService mService;

    public MiuiFaceManager(Context context, IFaceService service) {
        mContext = context;
        mService = service;
    }
}
