/*
 * Lets callers ask whether a typeface came from the owner's cache.
 */
package miui.util.font;

import android.graphics.Typeface;

/**
 * A font manager that keeps the fonts it made.
 */
public interface IFontCacheOwner {

    boolean isFontCached(Typeface typeface);
}
