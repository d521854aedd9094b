/*
 * Maps an NR SS-RSRP reading to a level from 0 to 5, either through updateLevelForJpOperator for
 * certain customizations or by comparing it against customized ascending thresholds.
 */
package android.telephony;

import android.os.Build;
import android.os.PersistableBundle;

public final class MiuiCellSignalStrengthNr {
    public static int updateLevel(PersistableBundle bundle, ServiceState state, int ssRsrp) {
        // This passes 0 as RSRQ, which only updateLevelForJpOperator uses.
        return MiuiCellSignalStrengthNr.updateLevel(bundle, state, ssRsrp, 0);
    }

    public static int updateLevel(PersistableBundle bundle, ServiceState state, int ssRsrp, int ssRsrq) {
        // Because && binds tighter than ||, the first case needs both isCustForJpKd and device
        // XIG02, while either of the other two conditions alone is enough.
        if(miui.telephony.TelephonyManager.isCustForJpKd() && "XIG02".equals(Build.DEVICE) || miui.telephony.TelephonyManager.isCustForJpSb() || "jp_rk".equals(miui.telephony.TelephonyManager.CUSTOMIZED_REGION)) {
            return MiuiCellSignalStrength.updateLevelForJpOperator(ssRsrp, ssRsrq);
        }

        // ascending RSRP thresholds for levels 1..5
        int[] thresholds = MiuiCellSignalStrength.getCustomedRsrpThresholds();
        int level;
        if(ssRsrp == Integer.MAX_VALUE) {
            // Integer.MAX_VALUE is treated as no reading and gives level 0.
            level = 0;
        }
        else if(ssRsrp >= thresholds[4]) {
            level = 5;
        }
        else if(ssRsrp >= thresholds[3]) {
            level = 4;
        }
        else if(ssRsrp >= thresholds[2]) {
            level = 3;
        }
        else if(ssRsrp >= thresholds[1]) {
            level = 2;
        }
        else if(ssRsrp >= thresholds[0]) {
            level = 1;
        }
        else {
            level = 0;
        }

        return level;
    }
}
