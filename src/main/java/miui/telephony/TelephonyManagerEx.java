/*
 * Gives callers the IMiuiTelephony interface through one process-wide instance. It looks the
 * service up by descriptor name on every call, so nothing stale is held between calls.
 */
package miui.telephony;

import android.os.ServiceManager;

/**
 * The app-side handle on the vendor's telephony service.
 */
public class TelephonyManagerEx {
    private static final TelephonyManagerEx sDefault = new TelephonyManagerEx();

    private TelephonyManagerEx() {
    }

    public static TelephonyManagerEx getDefault() {
        return sDefault;
    }

    /**
     * The service, looked up on each call; null when it is absent.
     */
    public IMiuiTelephony getMiuiTelephony() {
        return IMiuiTelephony.Stub.asInterface(ServiceManager.getService(IMiuiTelephony.DESCRIPTOR));
    }
}
