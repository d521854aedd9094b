/*
 * An IFontManager that changes nothing. Loading and clearing do nothing, no base font is offered,
 * every typeface counts as matched, and replacement returns the typeface it was given.
 */
package miui.util.font;

import android.graphics.Typeface;

/**
 * Keeps Android's own fonts.
 */
public class DefaultFontManager implements IFontManager {

    @Override
    public void clearFont() {
    }

    @Override
    public void loadFont() {
    }

    @Override
    public Typeface getBaseFont(int style) {
        return null;
    }

    @Override
    public Typeface getReplacedFont(Typeface typeface, int weight, int style, float fontScale) {
        return typeface;
    }

    @Override
    public boolean isFontMatched(Typeface typeface) {
        return true;
    }
}
