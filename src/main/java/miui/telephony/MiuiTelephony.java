/*
 * Holds the phone process's context and its single instance in static fields that other telephony
 * classes read. It answers VoLTE questions per slot through ImsManager. Constructing it stores the
 * context, registers the instance and creates an OtaLteUpdateManager.
 */
package miui.telephony;

import android.content.Context;

import com.android.ims.ImsManager;

/**
 * The vendor's telephony in the phone process. Made once there, on the main thread; it starts the
 * post-OTA LTE check.
 */
public class MiuiTelephony {
    /**
     * Set by the constructor; DefaultSimManager.setNetworkModeInDb reads it, and it is null until
     * then.
     */
    public static Context sContext;
    /**
     * Computed once at class load from the default TelephonyManager;
     * TelephonyManager.isCustSingleSimDevice compares it with 1.
     */
    public static final int PHONE_COUNT = android.telephony.TelephonyManager.getDefault().getPhoneCount();
    private static MiuiTelephony sInstance;

    public MiuiTelephony(Context context) {
        sContext = context;
        sInstance = this;
        new OtaLteUpdateManager();
    }

    /**
     * The instance made by the phone process, or null before it is made.
     */
    public static MiuiTelephony getInstance() {
        return sInstance;
    }

    public boolean isVolteEnabledByPlatformForSlot(int slot) {
        return ImsManager.getInstance(sContext, slot).isVolteEnabledByPlatform();
    }

    public boolean isVolteEnabledByUserForSlot(int slot) {
        return ImsManager.getInstance(sContext, slot).isEnhanced4gLteModeSettingEnabledByUser();
    }

    public void setEnhanced4gLteModeSetting(int slot, boolean enabled) {
        ImsManager.getInstance(sContext, slot).setEnhanced4gLteModeSetting(enabled);
    }
}
