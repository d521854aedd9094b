/*
 * Serves typefaces from one ThemeFontInfo. The constructor names the regular and bold faces with
 * their weights, and loadFont clears and refills the info. getReplacedFont swaps a typeface for
 * the themed face of the first of its names that the info holds, and isFontMatched asks whether a
 * typeface is one of the info's cached faces.
 */
package miui.util.font;

import android.graphics.Typeface;

/**
 * Replaces the default font with the font a theme installed.
 */
public class ThemeFontManager implements IFontManager {
    private static final String REGULAR_NAME = "sans-serif-regular";
    private static final String DEFAULT_NAME = "sans-serif";

    private final ThemeFontInfo mInfo = new ThemeFontInfo();
    /**
     * Incremented on each loadFont and passed to loadThemeFont, so every load gets a new number.
     */
    private int mVersion;

    public ThemeFontManager() {
        mInfo.file = "Roboto-Regular.ttf";
        mInfo.names = new String[] {REGULAR_NAME, "sans-serif-bold"};
        mInfo.weights = new int[] {400, 700};
    }

    @Override
    public void clearFont() {
        mInfo.clear();
    }

    @Override
    public void loadFont() {
        mInfo.clear();
        mInfo.loadThemeFont("", ++mVersion);
    }

    @Override
    public Typeface getBaseFont(int style) {
        return mInfo.getThemeFontWithStyle(REGULAR_NAME, style);
    }

    @Override
    public Typeface getReplacedFont(Typeface typeface, int weight, int style, float fontScale) {
        String[] names = FontNameUtil.getFontNames(typeface);
        // A null typeface, or one whose first name is the generic family, gets the regular themed
        // face in the requested style.
        if (typeface == null || (names.length > 0 && DEFAULT_NAME.equals(names[0]))) {
            return getBaseFont(style);
        }
        for (String name : names) {
            Typeface themed = mInfo.getThemeFontWithStyle(name, style);
            if (themed != null) {
                return themed;
            }
        }
        // When no name has a themed face, the caller's typeface comes back unchanged.
        return typeface;
    }

    @Override
    public boolean isFontMatched(Typeface typeface) {
        return mInfo.cache.indexOfValue(typeface) >= 0;
    }
}
