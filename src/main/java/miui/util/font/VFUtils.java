/*
 * getVarFont turns a name tag into a level, optionally raises it by the bold delta, asks FontWght
 * for the scaled wght, and builds or reuses a Typeface at that wght from the family's font file.
 */
package miui.util.font;

import android.graphics.Typeface;

/**
 * Makes instances of the variable fonts at the wght that a level and the font-weight scale give.
 */
class VFUtils {

    private VFUtils() {
    }

    static float getScaleTextSize(float textSize) {
        // A zero or negative size falls back to the normal text size.
        return textSize > 0 ? textSize : FontSettings.NORMAL_TEXT_SIZE;
    }

    private static String getFontFile(FontType type) {
        switch (type) {
            case MITYPE:
                return FontSettings.MITYPE_FILE;
            case MITYPE_MONO:
                return FontSettings.MITYPE_MONO_FILE;
            default:
                // The vendor family uses the theme's variable file while a theme variable font is
                // in use.
                return FontSettings.isUsingThemeVF() ? FontSettings.THEME_VF_FILE : FontSettings.MIPRO_FILE;
        }
    }

    /**
     * The font named names at the level their tag gives (bold: that level's weight plus the bold
     * delta), from the cache when it holds that wght.
     */
    static Typeface getVarFont(FontType type, float textSize, String[] names, FontCache cache, boolean bold,
            boolean flag) {
        int level = FontNameUtil.getNameLevel(names);
        if (bold) {
            // Bold maps this level's weight plus the delta back to a level index.
            level = FontWght.getWeightIdx(FontWght.WEIGHT_ARRAY[level] + ThemeFontInfo.BOLD_WEIGHT_DELTA);
        }
        int wght = FontWght.getScaleWght(level, textSize, type);
        // The cache is keyed by wght alone, so calls that reach the same wght share one Typeface,
        // which keeps the names of the call that built it.
        Typeface font = cache != null ? cache.get(wght) : null;
        if (font == null) {
            font = new Typeface.Builder(getFontFile(type)).setFontVariationSettings("'wght' " + wght).build();
            if (font == null) {
                return null;
            }
            FontNameUtil.setFontNames(font, names);
            if (cache != null) {
                cache.put(wght, font);
            }
        }
        return font;
    }
}
