/*
 * Checks, only on builds with the AIS SIM-lock property set, whether the device should be
 * restricted, by looping over every phone slot and counting inserted SIMs and those whose operator
 * code is not 52003.
 */
package miui.telephony;

import android.os.SystemProperties;
import android.telephony.Rlog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class MiuiAisSimLockUtils {
    private static final String TAG = "MiuiAisSimLockUtils";

    /**
     * Evaluated once at class load, so later changes to the property are not seen by this process.
     */
    public static final boolean IS_AIS_SIMLOCK_BUILD = "100".equals(SystemProperties.get("persist.radio.ais_sim_lock", ""));

    public static final String AIS_MCC_MNC = "52003";
    public static boolean isNonAisSimRestricted() {
        if (!IS_AIS_SIMLOCK_BUILD) {
            return false;
        }
        boolean isRestricted = false;
        int insertSimCount = 0;
        int nonAisSimCount = 0;
        TelephonyManager telephonyManager = TelephonyManager.getDefault();
        for (int i = 0; i < MiuiTelephony.PHONE_COUNT; i++) {
            if (telephonyManager.hasIccCard(i)) {
                insertSimCount++;
                String mccMnc =  telephonyManager.getSimOperatorNumericForPhone(i);
                Rlog.d(TAG,"mccmnc =" + mccMnc);
                // An empty operator code also counts as non-AIS, so a SIM whose code cannot be
                // read still pushes toward restriction.
                if (TextUtils.isEmpty(mccMnc) || (!TextUtils.isEmpty(mccMnc) && !mccMnc.equals(AIS_MCC_MNC))) {
                    nonAisSimCount++;
                }
            }
        }
        // Restricted only when every inserted SIM (one or two) is a non-AIS SIM
        if ((insertSimCount == 1 && nonAisSimCount == 1) || insertSimCount == 2 && nonAisSimCount == 2) {
            isRestricted = true;
        }
        Rlog.d(TAG,"isRestricted =" + isRestricted + ",insertSimCount =" + insertSimCount + ",nonAisSimCount=" + nonAisSimCount);
        return isRestricted;
    }
}
