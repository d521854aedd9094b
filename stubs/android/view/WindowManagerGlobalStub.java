/*
 * Stand-in for the host framework's hook type android.view.WindowManagerGlobalStub.
 */
package android.view;

import java.util.ArrayList;

public class WindowManagerGlobalStub {

    public void addMiuiFlags(WindowManager.LayoutParams lp, String pkg) {
    }

    public void checkWindowLeak(ArrayList<ViewRootImpl> viewRoots, int childCount) {
    }
}
