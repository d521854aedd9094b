/*
 * Stores the secondary Wi-Fi service binder it is given; no method here uses it.
 */
package android.net.wifi;

/**
 * The app-side handle on the secondary Wi-Fi service; the service may be absent.
 */
public class SlaveWifiManager {
    private final ISlaveWifiManager mService;

    public SlaveWifiManager(ISlaveWifiManager service) {
        mService = service;
    }
}
