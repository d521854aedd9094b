/*
 * Stores the policy service binder it is given; no method here calls it.
 */
package android.location;

/**
 * The app-side handle on the location policy service; the service may be absent.
 */
public class LocationPolicyManager {
    private final ILocationPolicyManager mService;

    public LocationPolicyManager(ILocationPolicyManager service) {
        mService = service;
    }
}
