/*
 * An LruCache of typefaces keyed by weight, with a lookup by object identity.
 */
package miui.util.font;

import android.graphics.Typeface;
import android.util.LruCache;

/**
 * The variable-font instances made so far, keyed by their wght.
 */
public class FontCache extends LruCache<Integer, Typeface> {

    public FontCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Whether this very typeface is one of the cached fonts.
     */
    public boolean isFontCached(Typeface typeface) {
        // Scans a copy of the entries, so the cache may change during the loop; compares by
        // reference, not by equals.
        for (Typeface cached : snapshot().values()) {
            if (cached == typeface) {
                return true;
            }
        }
        return false;
    }
}
