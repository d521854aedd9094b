/*
 * Gates free drag behind a one-time check. initialize turns on the shared implementation only for
 * allow-listed packages and devices on non-international builds, and touches are forwarded only
 * after that.
 */
package miui.freedrag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import miui.os.Build;

public class MiuiFreeDragHelper {
    private static final IMiuiFreeDragInterface sInstance = new MiuiFreeDragImpl();
    /**
     * Volatile, so threads dispatching touches see the value written by initialize; until it is
     * set, every touch is dropped.
     */
    private static volatile boolean sEnableMiuiFreeDrag = false;

    private MiuiFreeDragHelper() {
    }

    public static void dispatchTouchEvent(MotionEvent ev, View rootView) {
        if (sEnableMiuiFreeDrag) {
            sInstance.dispatchTouchEvent(ev, rootView);
        }
    }

    public static void initialize(Context context) {
        if (MiuiFreeDragConstants.ALLOW_PACKAGE_LIST.contains(context.getPackageName())
                && MiuiFreeDragConstants.ALLOW_DEVICE_LIST.contains(Build.DEVICE)
                && !Build.IS_INTERNATIONAL_BUILD) {
            sInstance.initialize(context);
            sEnableMiuiFreeDrag = true;
        }
    }
}
