/*
 * Sends a broadcast reporting that an app accessed a telephony resource, including whether that
 * app is currently in the foreground. `sendResourceAccessBroadcast` puts the caller's package and
 * event into the intent. It asks `getTopAppName` for the package of the top running task and sets
 * the foreground flag to whether the two names match. It then broadcasts through the given
 * `Context` and logs via `Rlog`. `getTopAppName` returns an empty string on every failure path, so
 * the comparison never sees null.
 */
package android.telephony;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class MiuiResourceAccessUtilsImpl implements IMiuiResourceAccessUtils {
    public static final String ACTION_TELEPHONEY_RESOURCE_ACCESS = "miui.intent.action.TELEPHONY_RESOURCE_ACCESS";
    public static final String EXTRA_KEY_PACKAGE_NAME = "package_name";
    public static final String EXTRA_KEY_EVENT = "event";
    public static final String EXTRA_KEY_FOREGROUND = "foreground";

    private static final String TAG = "MiuiResourceAccessUtilsImpl";

    /**
     * Send broadcast for resource access.
     *
     * @param context is the Context of Phone
     * @param packageName what app is accessing resource
     * @param event resource access event
     */
    @Override
    public void sendResourceAccessBroadcast(Context context, String packageName,
                                            String event) {
        Intent intent = new Intent(ACTION_TELEPHONEY_RESOURCE_ACCESS);
        intent.putExtra(EXTRA_KEY_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_KEY_EVENT, event);
        String topAppName = getTopAppName(context);
        // `topAppName` is never null here, so `equals` is safe. A null `packageName` simply yields
        // false, and so does any lookup failure, because "" matches no real package.
        intent.putExtra(EXTRA_KEY_FOREGROUND, topAppName.equals(packageName));
        context.sendBroadcast(intent);

        log("send broadcast of accessing resource, event=" + event
                + ", pkg=" + packageName + ", foregroundPkg=" + topAppName);
    }

    /**
     * Reads the top activity's package from the first entry of `getRunningTasks(1)`. A missing
     * service, a null list or entry, an empty list or a null `topActivity` all end in "", the last
     * two through the catch block.
     */
    private String getTopAppName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            log("getTopAppName activityManager is null");
            return "";
        }

        try {
            if (am.getRunningTasks(1) == null || am.getRunningTasks(1).get(0) == null) {
                return "";
            }
            ComponentName componentName = am.getRunningTasks(1).get(0).topActivity;
            return componentName.getPackageName();
        } catch (Exception e) {
            log("getTopAppName exception:" + e.toString());
            return "";
        }
    }

    private void log(String s) {
        com.android.telephony.Rlog.d(TAG, s);
    }
}
