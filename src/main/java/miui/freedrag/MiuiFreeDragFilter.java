/*
 * Decides whether a view found under a long press may start a free drag. allowDrag looks up the
 * activity hosting the view, then rejects a null view, any TextView and a fixed set of activity
 * and view class names, and returns true otherwise. Each rejection logs its reason.
 */
package miui.freedrag;

import android.app.Activity;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

public class MiuiFreeDragFilter {
    private static final String TAG = "MiuiFreeDragFilter";

    public static final String JINGDONG_CART_ITEM_VIEW = "com.jd.lib.cart.ui.CartMaskItemView";
    public static final String JINGDONG_SEARCH_ACTIVITY = "com.jd.lib.search.view.Activity.SearchActivity";
    public static final String WEIBO_VIDEO_ACTIVITY = "com.sina.weibo.video.HomeVideoActivityNewTopNavigation";
    public static final String WEIBO_COMPOSER_ACTIVITY = "com.sina.weibo.composerinde.OriginalComposerActivity";

    private MiuiFreeDragFilter() {
    }

    public static boolean allowDrag(View view) {
        if (view == null) {
            Log.w(TAG, "Can't drag because view is null");
            return false;
        }
        // Stays null when the view has no attached activity, so the activity-name checks below
        // just fail to match instead of throwing.
        String activityName = null;
        Activity parentActivity = MiuiFreeDragViewUtils.getAttachedActivityInstance(view);
        if (parentActivity != null) {
            activityName = parentActivity.getClass().getName();
        }
        // Checks run in order and the first match wins. A TextView is rejected in any activity,
        // while a TextureView is rejected only inside one named activity.
        if (view instanceof TextView) {
            Log.w(TAG, "Can't drag because view is TextView");
            return false;
        } else if (view instanceof TextureView && WEIBO_VIDEO_ACTIVITY.equals(activityName)) {
            Log.w(TAG, "Can't drag because view is TextureView of " + WEIBO_VIDEO_ACTIVITY);
            return false;
        } else if (WEIBO_COMPOSER_ACTIVITY.equals(activityName)) {
            Log.w(TAG, "Can't drag because activity is " + WEIBO_COMPOSER_ACTIVITY);
            return false;
        } else if (JINGDONG_SEARCH_ACTIVITY.equals(activityName)) {
            Log.w(TAG, "Can't drag because activity is " + JINGDONG_SEARCH_ACTIVITY);
            return false;
        } else if (JINGDONG_CART_ITEM_VIEW.equals(view.getClass().getName())) {
            Log.w(TAG, "Can't drag because view is " + JINGDONG_CART_ITEM_VIEW);
            return false;
        }
        return true;
    }
}
