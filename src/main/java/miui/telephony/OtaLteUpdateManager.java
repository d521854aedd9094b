/*
 * Waits ten seconds after construction, then compares the build's incremental version with the one
 * saved in default shared preferences. If they differ, it checks each phone: when the SIM's
 * operator numeric matches, a stored network mode from the checked list is replaced with mode 9,
 * and enhanced 4G LTE mode is switched on. The mode change and the delayed switch-on both go
 * through mHandler, so they run in order on its thread. The current version is saved afterwards,
 * so the pass repeats only when the build changes.
 */
package miui.telephony;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.Rlog;
import android.text.TextUtils;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class OtaLteUpdateManager {
    private static final String LOG_TAG = OtaLteUpdateManager.class.getSimpleName();
    /**
     * Created in the constructor; carries both the one-time LTE check and the follow-up VoLTE step
     * that forceSetLteNetworkMode schedules.
     */
    private Handler mHandler;

    private static final String KEY_BUILD_VERSION_INCREMENTAL = "key_build_version_incremental";
    /**
     * Both delays are in milliseconds.
     */
    private static final int WAITING_FORCE_SET_LTE_TIME = 10000;
    private static final int WAITING_FORCE_SET_VOLTE_TIME = 1000;
    private static final int EVENT_FORCE_SET_LTE = 1;
    private static final int EVENT_FORCE_SET_VOLTE = 2;

    public OtaLteUpdateManager() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_FORCE_SET_LTE:
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MiuiTelephony.sContext);
                        if (sp == null) {
                            return;
                        }
                        String oldVersion = sp.getString(KEY_BUILD_VERSION_INCREMENTAL, "");
                        String currentVersion = Build.VERSION.INCREMENTAL;
                        // A mismatch, as after a system update, starts the per-phone pass; a match
                        // skips it entirely.
                        boolean equals = TextUtils.equals(oldVersion, currentVersion);
                        Rlog.d(LOG_TAG, "oldVersion: " + oldVersion + ", currentVersion: " + currentVersion);
                        if (!equals) {
                            for (Phone phone: PhoneFactory.getPhones()) {
                                if (phone != null) {
                                    final int defaultNetworkMode =
                                            DefaultSimManager.getPreferredNetworkModeFromDb(MiuiTelephony.sContext, phone.getPhoneId());
                                    forceSetLteNetworkMode(defaultNetworkMode, phone);
                                }
                            }

                            // Written after the loop, so the version is recorded even when no
                            // phone matched the operator, and the pass is not retried for this
                            // build.
                            Editor editor = sp.edit();
                            editor.putString(KEY_BUILD_VERSION_INCREMENTAL, currentVersion);
                            editor.commit();
                        }
                        break;
                    case EVENT_FORCE_SET_VOLTE:
                        // The slot comes from arg1, set when forceSetLteNetworkMode schedules this
                        // event.
                        final int slot = msg.arg1;
                        forceEnableVolteSwitch(slot);
                        break;

                    default:
                        break;
                }
            }
        };

        mHandler.sendMessageDelayed(mHandler.obtainMessage(EVENT_FORCE_SET_LTE),
                WAITING_FORCE_SET_LTE_TIME);
    }

    /**
     * Turns the enhanced 4G LTE setting on only when the platform supports VoLTE and the user
     * setting is off. It does nothing if no MiuiTelephony instance exists.
     */
    private void forceEnableVolteSwitch(int slot) {
        MiuiTelephony phone = MiuiTelephony.getInstance();
        if (phone == null) {
            return;
        }

        boolean isSupportVolte = phone.isVolteEnabledByPlatformForSlot(slot);
        boolean isEnableVolte =  phone.isVolteEnabledByUserForSlot(slot);
        Rlog.d(LOG_TAG, "slot: " + slot + ", isVolteEnabledByPlatform: " + isSupportVolte
                + ", isVolteEnabledByUser: " + isEnableVolte);

        if (isSupportVolte && !isEnableVolte) {
            phone.setEnhanced4gLteModeSetting(slot, true);
        }
    }

    /**
     * Only phones whose operator numeric passes shouldForceUpdateLte are touched. Here the stored
     * mode is the one read from the database, not the radio's current mode.
     */
    private void forceSetLteNetworkMode(final int defaultNetworkMode, Phone phone) {
        final String mccMnc = phone.getOperatorNumeric();
        final int slot = phone.getPhoneId();
        Rlog.d(LOG_TAG, "slot: " + slot + ", defaultNetworkMode: "
                + defaultNetworkMode
                + ", mccmnc: " + mccMnc);

        if (shouldForceUpdateLte(mccMnc)) {
            if (isNetworkModeLessThanLte(defaultNetworkMode)) {
                // The database and the allowed network types are both set to mode 9, so the stored
                // preference and the radio agree.
                DefaultSimManager.setNetworkModeInDb(slot, 9);
                phone.setAllowedNetworkTypes(android.telephony.TelephonyManager.ALLOWED_NETWORK_TYPES_REASON_USER, android.telephony.RadioAccessFamily.getRafFromNetworkType(9), null);
                // enhanced 4G mode may be left off; assuming the network mode set above succeeds,
                // turn it on after 1000ms
                mHandler.sendMessageDelayed(mHandler.obtainMessage(EVENT_FORCE_SET_VOLTE, slot, slot),
                        WAITING_FORCE_SET_VOLTE_TIME);
            } else {
                // The mode is already outside the checked list, so no network change is needed and
                // VoLTE is enabled at once.
                forceEnableVolteSwitch(slot);
            }
        }
    }

    private boolean shouldForceUpdateLte(String mccMnc) {
        // Only applies to mccmnc 732101
        return TextUtils.equals(mccMnc, "732101");
    }

    /**
     * Matches every mode up to 7 plus the listed values. For example, 7 and 13 give true, while 8
     * and 9 give false, so mode 9 written above is never raised again.
     */
    private boolean isNetworkModeLessThanLte(final int defaultNetworkMode) {
        return (defaultNetworkMode <= 7
                    || defaultNetworkMode == 13
                    || defaultNetworkMode == 14
                    || defaultNetworkMode == 16
                    || defaultNetworkMode == 18
                    || defaultNetworkMode == 21);
    }
}
