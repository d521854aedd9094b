/*
 * Wraps an ISecurityManager given at construction. It turns RemoteException into the unchecked
 * exception that rethrowFromSystemServer makes, so callers need no try block.
 */
package miui.security;

import android.content.Intent;
import android.os.RemoteException;

/**
 * The app-side handle on the security service.
 */
public class SecurityManager {
    private final ISecurityManager mService;

    public SecurityManager(ISecurityManager service) {
        mService = service;
    }

    /**
     * The access-control screen the package must pass first, or null.
     */
    public Intent checkAccessControl(String packageName, int userId) {
        try {
            return mService.checkAccessControl(packageName, userId);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }
}
