/*
 * Stores the extra Wi-Fi service binder it is given; no method here calls it.
 */
package android.net.wifi;

/**
 * The app-side handle on the extra Wi-Fi service; the service may be absent.
 */
public class MiuiWifiManager {
    private final IMiuiWifiManager mService;

    public MiuiWifiManager(IMiuiWifiManager service) {
        mService = service;
    }
}
