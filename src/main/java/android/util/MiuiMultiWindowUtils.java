/*
 * Holds pixel constants that place split-screen drag bars, and a tablet check that reads the
 * build-characteristics system property.
 */
package android.util;

import android.content.Context;
import android.os.SystemProperties;

/**
 * Device facts and sizes shared by the multi-window views.
 */
public class MiuiMultiWindowUtils {
    /** Top margin of the split drag bar, in px. */
    public static final int DEFAULT_SPLIT_DRAG_BAR_TOP_MARGIN = 10;
    /** Extra top margin of the lower split's drag bar, below the bubble, in px. */
    public static final int SPLIT_DRAG_BAR_BUBBLE_TOP_MARGIN = 20;
    /** Top margin of the lower split's drag bar in an up/down split, in px. */
    public static final int VERTICAL_SPLIT_DRAG_BAR_TOP_MARGIN = 30;

    private MiuiMultiWindowUtils() {
    }

    /**
     * A tablet, asked on each call.
     */
    public static boolean isPadScreen(Context context) {
        // The property is read on every call with no caching. An absent property reads as the
        // empty default and counts as not a tablet. Only the exact value "tablet" matches, so a
        // value that lists several characteristics does not.
        return "tablet".equals(SystemProperties.get("ro.build.characteristics", ""));
    }
}
