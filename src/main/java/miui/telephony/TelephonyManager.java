/*
 * Answers region and single-SIM questions from values fixed at class load. It compares the
 * customized-region property with two region codes and checks the phone count from MiuiTelephony.
 */
package miui.telephony;

import android.os.SystemProperties;

/**
 * The vendor's telephony customisations.
 */
public class TelephonyManager {
    /** Read once at class load. */
    public static final String CUSTOMIZED_REGION = SystemProperties.get("ro.miui.customized.region");

    private TelephonyManager() {
    }

    public static boolean isCustForJpKd() {
        // An unset property reads as empty and matches neither code.
        return "jp_kd".equals(CUSTOMIZED_REGION);
    }

    public static boolean isCustForJpSb() {
        return "jp_sb".equals(CUSTOMIZED_REGION);
    }

    public static boolean isCustSingleSimDevice() {
        return MiuiTelephony.PHONE_COUNT == 1;
    }
}
