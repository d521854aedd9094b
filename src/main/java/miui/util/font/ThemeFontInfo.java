/*
 * Holds one theme font file along with the names and base weights it provides, and caches a
 * Typeface per weight built from that file. loadThemeFont fills the cache once and tags each
 * typeface with a versioned name. getThemeFontWithStyle then picks a cached typeface for a family
 * name and style, and clear empties the cache so the next load rebuilds it.
 */
package miui.util.font;

import android.graphics.Typeface;
import android.util.SparseArray;

class ThemeFontInfo {
    static final int BOLD_WEIGHT_DELTA = 300;
    private static final String REGULAR_FONT_NAME = "sans-serif-regular";
    /**
     * Keyed by weight, so names that share a weight share one entry, which carries the first such
     * name.
     */
    public SparseArray<Typeface> cache = new SparseArray<>();
    public String file;
    private Typeface mThemeTypeface;
    /**
     * names[i] pairs with weights[i], so weights must be at least as long as names.
     */
    public String[] names;
    public int[] weights;

    ThemeFontInfo() {
    }

    private void createAndCacheFont(String fileName, int weight, String[] fontNames) {
        if (this.cache.indexOfKey(weight) < 0) {
            if (this.mThemeTypeface == null) {
                // The file is parsed once, at the first weight created. Each later weight is
                // derived from that base with Typeface.create(Typeface, int, boolean), which needs
                // API level 28 or above.
                this.mThemeTypeface = new Typeface.Builder(FontSettings.THEME_FONTS_FOLDER + fileName).setWeight(weight).build();
            }
            Typeface typeface = Typeface.create(this.mThemeTypeface, weight, false);
            FontNameUtil.setFontNames(typeface, fontNames);
            this.cache.put(weight, typeface);
        }
    }

    public void clear() {
        this.cache.clear();
        this.mThemeTypeface = null;
    }

    public Typeface getFont(int weight) {
        return this.cache.get(weight);
    }

    public Typeface getThemeFontWithStyle(String name, int style) {
        Typeface typeface;
        int styledWeight;
        // A negative index from the name lookup gives null.
        int nameIndex = FontNameUtil.getNameIndex(name, this.names, true);
        if (nameIndex < 0) {
            return null;
        }
        int baseWeight = this.weights[nameIndex];
        // sans-serif-regular maps to 400, or 700 when bold, whatever its stored weight. Other
        // names add 300 for bold, so base 400 becomes 700.
        if (REGULAR_FONT_NAME.equals(name)) {
            styledWeight = (style & Typeface.BOLD) != 0 ? FontWght.WEIGHT_BOLD : FontWght.WEIGHT_REGULAR;
        } else {
            styledWeight = (style & Typeface.BOLD) != 0 ? baseWeight + BOLD_WEIGHT_DELTA : baseWeight;
        }
        // prefer the styled weight, fall back to the base weight
        if (styledWeight != baseWeight && this.cache.indexOfKey(styledWeight) >= 0) {
            typeface = this.cache.get(styledWeight);
        } else if (this.cache.indexOfKey(baseWeight) >= 0) {
            typeface = this.cache.get(baseWeight);
        } else {
            typeface = null;
        }
        return typeface;
    }

    public void loadThemeFont(String namePrefix, int version) {
        // Loads only into an empty cache, so repeated calls do nothing until clear runs.
        if (this.cache.size() <= 0) {
            for (int i = 0; i < this.names.length; i++) {
                createAndCacheFont(this.file, this.weights[i], new String[]{FontNameUtil.setVersion(namePrefix + this.names[i], version)});
            }
        }
    }
}
