/*
 * Exposes static calls to a multi-window split service, whose binder is fetched lazily through a
 * reflective call on the activity task service and then cached. Each public method forwards its
 * arguments to that proxy and catches any exception, logging it and returning a fallback value
 * (null, false or -1) instead of throwing, so callers must treat those values as failure.
 */
package miui.app;

import android.app.ActivityTaskManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.Singleton;

import com.xiaomi.multiwin.MiuiMultiWinReflectStub;

public class MiuiMultiWinSplitManager {

    private static final String TAG = "MiuiMultiWinSplitManager";

    /**
     * Builds the proxy on first use; later calls to getService() get the same cached instance.
     */
    private static final Singleton<IMiuiMultiWinSplitManager> sServiceSingleton = new Singleton<IMiuiMultiWinSplitManager>() {

        @Override
        protected IMiuiMultiWinSplitManager create() {
            try {
                Object service = ActivityTaskManager.getService();
                // Calls the no-argument method by name on the task service object, casts the
                // result to a binder and wraps it as the interface.
                return IMiuiMultiWinSplitManager.Stub.asInterface((IBinder) MiuiMultiWinReflectStub.getInstance().invoke(service, "getMiuiMultiWinSplitService", new Object[0]));
            } catch (Exception e) {
                // Rethrowing lets the failure reach the calling public method's catch, where it is
                // logged and turned into a fallback.
                throw e;
            }
        }
    };

    public static Bundle getSplitRootTasksPos(int winMode) {
        try {
            return getService().getSplitRootTasksPos(winMode);
        } catch (Exception e) {
            Log.e(TAG, "getSplitRootTasksPos failed", e);
            return null;
        }
    }

    public static boolean getTouchOffsetInTask(IBinder activityToken, Point touchOffsetInTask) {
        try {
            return getService().getTouchOffsetInTask(activityToken, touchOffsetInTask);
        } catch (Exception e) {
            Log.e(TAG, "getTouchOffsetInTask failed", e);
            return false;
        }
    }

    public static void handleMultiWindowSwitch(IBinder token, Bundle options) {
        try {
            getService().handleMultiWindowSwitch(token, options);
        } catch (Exception e) {
            Log.e(TAG, "handleMultiWindowSwitch failed", e);
        }
    }

    public static boolean isSupportDragForMultiWin(IBinder activityToken) {
        try {
            return getService().isSupportDragForMultiWin(activityToken);
        } catch (Exception e) {
            Log.e(TAG, "isSupportDragForMultiWin failed", e);
            return false;
        }
    }

    public static int adjustToSplitWindingMode(IBinder token) {
        try {
            return getService().adjustToSplitWindingMode(token);
        } catch (Exception e) {
            Log.e(TAG, "adjustToSplitWindingMode failed", e);
            // -1 is returned to signal failure.
            return -1;
        }
    }

    private static IMiuiMultiWinSplitManager getService() {
        return sServiceSingleton.get();
    }
}
