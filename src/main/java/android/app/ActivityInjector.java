/*
 * Asks the security service, looked up by name on every call, whether the activity's package under
 * its user needs an access-control screen, and starts that screen from the activity when one is
 * returned.
 */
package android.app;

import android.content.Intent;
import android.os.ServiceManager;

import miui.security.ISecurityManager;
import miui.security.SecurityManager;

/**
 * Checks an activity against the security service as it comes to the front.
 */
public class ActivityInjector {

    private ActivityInjector() {
    }

    /**
     * Starts the access-control screen first when the security service locks the activity's
     * package behind one.
     */
    public static void checkAccessControl(Activity activity) {
        ISecurityManager service = ISecurityManager.Stub.asInterface(ServiceManager.getService("security"));
        // With no security service registered, the check is skipped and the activity shows as
        // usual.
        if (service == null) {
            return;
        }
        Intent screen = new SecurityManager(service).checkAccessControl(activity.getPackageName(), activity.getUserId());
        if (screen != null) {
            activity.startActivity(screen);
        }
    }
}
