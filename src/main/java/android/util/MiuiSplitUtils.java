/*
 * Supplies split-screen sizing weights and small classification helpers. The weights start at
 * defaults, and the static block overwrites them for three device names at class load, so the
 * getters return the adjusted values. The getters use the first pair when orientation is 1 and the
 * landscape pair for any other value.
 */
package android.util;

import java.util.Locale;

import miui.os.Build;

public class MiuiSplitUtils {
    public static final float DIMMER_ALPHA = 0.15f;
    public static int DEFAULT_LEFT_WEIGHT = 614;
    public static int DEFAULT_RIGHT_WEIGHT = 986;
    public static int DEFAULT_LANDSCAPE_LEFT_WEIGHT = 820;
    public static int DEFAULT_LANDSCAPE_RIGHT_WEIGHT = 1740;

    public static int getSplitLeftWeight(int orientation) {
        // With the default values, orientation 1 gives 614 and any other value gives 820.
        return (orientation == 1) ? DEFAULT_LEFT_WEIGHT : DEFAULT_LANDSCAPE_LEFT_WEIGHT;
    }

    public static int getSplitRightWeight(int orientation) {
        return (orientation == 1) ? DEFAULT_RIGHT_WEIGHT : DEFAULT_LANDSCAPE_RIGHT_WEIGHT;
    }

    public static boolean isUnderPage(int actType, boolean isBottom) {
        // True when an opening act type meets the top page or a closing act type meets the bottom.
        // For example, actType 6 with isBottom false gives true, while 7 with isBottom false gives
        // false.
        return (isActOpen(actType) && !isBottom) ||
                (isActClose(actType) && isBottom);
    }

    public static boolean isActOpen(int actType) {
        return (actType == 6 || actType == 24);
    }

    public static boolean isActClose(int actType) {
        return (actType == 7 || actType == 25);
    }

    public static boolean isInUnsplittableList(String callerPackageName, String callerTaskRootClassName) {
        // Only the browser package counts, and only when its task root is not the settings
        // activity.
        return ("com.android.browser".equals(callerPackageName) && !"com.android.browser.BrowserSettingsActivity".equals(callerTaskRootClassName));
    }

    public static boolean isRtlLocale() {
        boolean isRtl = false;
        String language = Locale.getDefault().getLanguage();
        // These are substring tests on the language code, so any code that contains these letters
        // also counts as right-to-left.
        if (language.contains("ar") ||
                language.contains("fa") ||
                language.contains("iw") ||
                language.contains("ur") ||
                language.contains("ug")) {
            isRtl = true;
        }
        return isRtl;
    }

    static {
        if ("zizhan".equals(Build.DEVICE)) {
            DEFAULT_LEFT_WEIGHT = 837;
            DEFAULT_RIGHT_WEIGHT = 1079;
            DEFAULT_LANDSCAPE_LEFT_WEIGHT = 837;
            DEFAULT_LANDSCAPE_RIGHT_WEIGHT = 1323;
        } else if ("cetus".equals(Build.DEVICE)) {
            DEFAULT_LEFT_WEIGHT = 780;
            DEFAULT_RIGHT_WEIGHT = 1080;
        } else if ("yunluo".equals(Build.DEVICE)) {
            DEFAULT_LEFT_WEIGHT = 460;
            DEFAULT_RIGHT_WEIGHT = 740;
            DEFAULT_LANDSCAPE_LEFT_WEIGHT = 641;
            DEFAULT_LANDSCAPE_RIGHT_WEIGHT = 1359;
        }
    }
}
