package miui.security;

/**
 * The app-side handle on the security service.
 */
public class SecurityManager {
    private final ISecurityManager mService;

    public SecurityManager(ISecurityManager service) {
        mService = service;
    }
}
