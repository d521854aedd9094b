/*
 * Maps a weight level (0 to 9) and a text size to a concrete font weight. getScaleWght picks
 * neighbouring levels from FontScaleRules for the text size. getWghtInRange looks up the three
 * weights in the table chosen by getWghtArray and blends them using the scale from FontSettings.
 * getWeightIdx goes the other way, turning a numeric weight into the first level whose bound is at
 * or above it.
 */
package miui.util.font;

import android.content.res.Configuration;

public class FontWght {
    public static final int DEFAULT_IDX = 4;
    /**
     * Tables are indexed by level: MITYPE_WGHT serves the Mitype families, and the two MIUI tables
     * serve light and dark mode.
     */
    private static int[] MITYPE_WGHT = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
    private static int[] MIUI_WGHT = {150, 200, 250, 305, 330, 430, 500, 570, 660, 700};
    private static int[] MIUI_WGHT_DARKMODE = {150, 175, 225, 285, 310, 410, 465, 540, 610, 650};
    /**
     * Upper bounds used by getWeightIdx, one per level, matching the WEIGHT_* constants.
     */
    public static int[] WEIGHT_ARRAY = {100, 200, 300, 350, 400, 500, 550, 600, 700, 900};
    public static final int WEIGHT_BOLD = 700;
    public static final int WEIGHT_DEMI_BOLD = 550;
    public static final int WEIGHT_EXTRA_LIGHT = 200;
    public static final int WEIGHT_HEAVY = 900;
    public static final int WEIGHT_IDX_BOLD = 8;
    public static final int WEIGHT_IDX_DEMI_BOLD = 6;
    public static final int WEIGHT_IDX_EXTRA_LIGHT = 1;
    public static final int WEIGHT_IDX_HEAVY = 9;
    public static final int WEIGHT_IDX_LIGHT = 2;
    public static final int WEIGHT_IDX_MEDIUM = 5;
    public static final int WEIGHT_IDX_NORMAL = 3;
    public static final int WEIGHT_IDX_REGULAR = 4;
    public static final int WEIGHT_IDX_SEMI_BOLD = 7;
    public static final int WEIGHT_IDX_THIN = 0;
    public static final int WEIGHT_LIGHT = 300;
    public static final int WEIGHT_MEDIUM = 500;
    public static final int WEIGHT_NORMAL = 350;
    public static final int WEIGHT_REGULAR = 400;
    public static final int WEIGHT_SEMI_BOLD = 600;
    public static final int WEIGHT_THIN = 100;

    private FontWght() {
    }

    /**
     * level is a weight level and rules[level] holds the neighbouring levels used for
     * interpolation. level must be below the length of the rules array. A negative level uses
     * level 4 with the normal rules.
     */
    public static int getScaleWght(int level, float textSize, FontType fontType) {
        int[][] rules = FontScaleRules.getRules(textSize);
        if (level >= 0) {
            // rules[level] must hold at least two levels, the lower neighbour first and the upper
            // second.
            return getWghtInRange(level, rules[level], fontType);
        }
        return getWghtInRange(DEFAULT_IDX, FontScaleRules.NORAML_RULES[DEFAULT_IDX], fontType);
    }

    private static int getWght(int level, FontType fontType) {
        int[] wghtArray = getWghtArray(fontType);
        if (level >= 0 && level < wghtArray.length) {
            return wghtArray[level];
        }
        // An out-of-range level falls back to level 4, e.g. 330 from MIUI_WGHT in light mode.
        return getWght(DEFAULT_IDX, fontType);
    }

    private static int[] getWghtArray(FontType fontType) {
        // A theme variable font with a valid ten-entry table overrides both the font type and
        // night mode.
        if (FontSettings.isUsingThemeVF() && FontSettings.checkFontVarWeight()) {
            return FontSettings.FONT_VAR_WEIGHT;
        }
        if (fontType == FontType.MITYPE || fontType == FontType.MITYPE_MONO) {
            return MITYPE_WGHT;
        }
        return FontSettings.sUiMode == Configuration.UI_MODE_NIGHT_YES ? MIUI_WGHT_DARKMODE : MIUI_WGHT;
    }

    /**
     * Returns the first level whose bound is at or above weight: 450 gives 5 (bound 500), 100 or
     * less gives 0, and 900 or more gives 9.
     */
    public static int getWeightIdx(int weight) {
        if (weight >= WEIGHT_HEAVY) {
            return WEIGHT_ARRAY.length - 1;
        }
        int idx = 0;
        while (true) {
            if (idx >= WEIGHT_ARRAY.length) {
                return -1;
            }
            if (weight <= WEIGHT_ARRAY[idx]) {
                return idx;
            }
            idx++;
        }
    }

    /**
     * Below scale 50 the result moves linearly from the level's weight toward the lower neighbour,
     * and above 50 toward the upper one, truncated to int. Example with MIUI_WGHT, level 4 (330)
     * and neighbours 3 (305) and 5 (430): scale 25 gives 0.5*330 + 0.5*305 = 317, scale 75 gives
     * 0.5*430 + 0.5*330 = 380, scale 0 gives 305 and scale 100 gives 430.
     */
    private static int getWghtInRange(int level, int[] neighbours, FontType fontType) {
        int lowerWght = getWght(neighbours[0], fontType);
        int wght = getWght(level, fontType);
        int upperWght = getWght(neighbours[1], fontType);
        int fontScale = FontSettings.getFontScale();
        if (fontScale < FontSettings.DEFAULT_SCALE) {
            float ratio = fontScale / 50.0f;
            return (int) ((wght * ratio) + ((1.0f - ratio) * lowerWght));
        } else if (fontScale > FontSettings.DEFAULT_SCALE) {
            // Scales above 100 give a ratio above 1 and extrapolate past the upper weight: 150
            // gives 2*430 - 330 = 530.
            float ratio = (fontScale - 50) / 50.0f;
            return (int) ((upperWght * ratio) + ((1.0f - ratio) * wght));
        } else {
            return wght;
        }
    }
}
