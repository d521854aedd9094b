/*
 * One font source's contract: loadFont and clearFont manage its fonts, and the getters map a
 * requested typeface, weight, style and scale onto them.
 */
package miui.util.font;

import android.graphics.Typeface;

/**
 * Replaces typefaces with the fonts of one source (the vendor font, a theme font, or none).
 */
public interface IFontManager {

    void clearFont();

    void loadFont();

    Typeface getBaseFont(int style);

    Typeface getReplacedFont(Typeface typeface, int weight, int style, float fontScale);

    boolean isFontMatched(Typeface typeface);
}
