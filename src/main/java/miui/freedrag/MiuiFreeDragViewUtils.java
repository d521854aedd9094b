/*
 * Stateless static helpers: one hit-tests a touch point against a view's box in window space, and
 * one finds the Activity behind a view by unwrapping its context chain.
 */
package miui.freedrag;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Where views sit, and which Activity they belong to.
 */
public class MiuiFreeDragViewUtils {

    private MiuiFreeDragViewUtils() {
    }

    /**
     * Whether the view is shown and (x, y), in window coordinates, falls in its box.
     */
    public static boolean isTouchOnDragView(View view, int x, int y) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        // Gives the view's top-left corner relative to its window, so x and y must also be window
        // coordinates, not screen coordinates.
        view.getLocationInWindow(location);
        // Left and top edges are inclusive; right and bottom are exclusive. A view 100 wide at x
        // 20 accepts x from 20 through 119 and rejects 120.
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    /**
     * The Activity the view belongs to; a decor view's own context has none on its chain, so its
     * content view's context is asked then. Null when there is none.
     */
    public static Activity getAttachedActivityInstance(View view) {
        Activity activity = activityOf(view.getContext());
        if (activity == null) {
            // Searches the view's subtree for the content frame, whose context is unwrapped the
            // same way.
            View content = view.findViewById(android.R.id.content);
            if (content != null) {
                activity = activityOf(content.getContext());
            }
        }
        return activity;
    }

    private static Activity activityOf(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Only a ContextWrapper has a base context to step into; any other non-Activity
            // context ends the walk with null.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
