/*
 * Maps 5G NR signal readings to levels 0 to 5 by counting how many bounds of an ascending
 * threshold table a reading reaches. updateLevelForJpOperator applies this count to both RSRP and
 * RSRQ and keeps the lower of the two levels.
 */
package android.telephony;

/**
 * The vendor's 5G NR signal levels, 0 to 5.
 */
public class MiuiCellSignalStrength {
    /** SS-RSRP bounds in dBm of levels 1 to 5: the lowest valid value, then Android's NR defaults. */
    private static final int[] RSRP_THRESHOLDS = {-140, -110, -90, -80, -65};
    /** SS-RSRQ bounds in dB of levels 1 to 5, likewise. */
    private static final int[] RSRQ_THRESHOLDS = {-43, -31, -19, -7, 6};

    private MiuiCellSignalStrength() {
    }

    public static int[] getCustomedRsrpThresholds() {
        // A copy is returned, so callers cannot change the table that levelOf reads.
        return RSRP_THRESHOLDS.clone();
    }

    /**
     * Japanese operators rate a cell by the weaker of its RSRP and RSRQ levels.
     */
    public static int updateLevelForJpOperator(int ssRsrp, int ssRsrq) {
        return Math.min(levelOf(ssRsrp, RSRP_THRESHOLDS), levelOf(ssRsrq, RSRQ_THRESHOLDS));
    }

    private static int levelOf(int value, int[] thresholds) {
        // Integer.MAX_VALUE is Android's value for an unavailable reading; here it gives level 0
        // rather than passing every bound and reaching 5.
        if (value == Integer.MAX_VALUE) {
            return 0;
        }
        int level = 0;
        // The thresholds must be ascending. For example, RSRP -95 passes -140 and -110 but not
        // -90, which gives level 2.
        while (level < thresholds.length && value >= thresholds[level]) {
            level++;
        }
        return level;
    }
}
