/*
 * Adds cutout handling and window leak checks to window management. The static block turns leak
 * monitoring on only when ScoutUtils reports a library-test or unreleased build, and reads the
 * threshold from persist.sys.debug.scout_window_leak_threshold with 100 as its default.
 * checkWindowLeak depends on both of these values, while addMiuiFlags uses neither.
 */
package android.view;

import android.os.SystemProperties;
import android.util.Slog;

import java.util.ArrayList;

import miui.mqsas.scout.ScoutUtils;
import miui.os.MiuiInit;

public class WindowManagerGlobalStubImpl extends WindowManagerGlobalStub {
    private static final String SYSPROP_WINDOW_LEAK_THRESHOLD = "persist.sys.debug.scout_window_leak_threshold";
    private static boolean ENABLE_WINDOW_LEAK_MONITOR = false;
    private static int WINDOW_LEAK_THRESHOLD = 0;

    static {
        ENABLE_WINDOW_LEAK_MONITOR = ScoutUtils.isLibraryTest() || ScoutUtils.isUnReleased();
        WINDOW_LEAK_THRESHOLD = SystemProperties.getInt(SYSPROP_WINDOW_LEAK_THRESHOLD, 100);
    }

    private static String getWindowName(ViewRootImpl viewRoot) {
        StringBuilder sb = new StringBuilder();
        sb.append((Object) viewRoot.mWindowAttributes.getTitle());
        sb.append("/");
        sb.append(viewRoot.getClass().getName());
        return sb.toString();
    }

    public void addMiuiFlags(WindowManager.LayoutParams lp, String pkg) {
        if (lp == null) {
            return;
        }
        // Any nonzero cutout mode for the package forces LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        // zero leaves lp's own mode in place.
        if (MiuiInit.getCutoutMode(pkg) != 0) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }
    }

    public void checkWindowLeak(ArrayList<ViewRootImpl> viewRoots, int childCount) {
        int size = viewRoots.size();
        // Fires only above the threshold: with the default of 100, 100 roots pass, while 101 log
        // every root's title, class and host visibility and then throw.
        if (ENABLE_WINDOW_LEAK_MONITOR && size > WINDOW_LEAK_THRESHOLD) {
            for (int i = 0; i < size; i++) {
                ViewRootImpl viewRoot = viewRoots.get(i);
                String windowName = getWindowName(viewRoot);
                Slog.w("MIUIScout WindowLeak", windowName + " (visibility=" + viewRoot.getHostVisibility() + ")");
            }
            throw new RuntimeException("WindowLeak: Already used " + size + " window, occur leak");
        }
    }
}
