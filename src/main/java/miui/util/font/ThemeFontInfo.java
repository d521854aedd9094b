package miui.util.font;

import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Describes one theme font file. names and weights are parallel arrays, and cache is keyed by
 * weight.
 */
class ThemeFontInfo {
    static final int BOLD_WEIGHT_DELTA = 300;
    private static final String REGULAR_FONT_NAME = "sans-serif-regular";
    public SparseArray<Typeface> cache = new SparseArray<>();
    public String file;
    private Typeface mThemeTypeface;
    public String[] names;
    public int[] weights;

    ThemeFontInfo() {
    }

    /**
     * The base typeface is built from the file only once. Each weight is then derived from it. An
     * existing weight key is skipped, so for duplicate weights the first name wins.
     */
    private void createAndCacheFont(String str, int i, String[] strArr) {
        if (this.cache.indexOfKey(i) < 0) {
            if (this.mThemeTypeface == null) {
                this.mThemeTypeface = new Typeface.Builder("/data/system/theme/fonts/" + str).setWeight(i).build();
            }
            Typeface create = Typeface.create(this.mThemeTypeface, i, false);
            FontNameUtil.setFontNames(create, strArr);
            this.cache.put(i, create);
        }
    }

    public void clear() {
        this.cache.clear();
        this.mThemeTypeface = null;
    }

    public Typeface getFont(int i) {
        return this.cache.get(i);
    }

    /**
     * The regular name maps to 700 for bold and 400 otherwise; other names add 300 for bold.
     * Example: base weight 400 with bold looks up 700 and falls back to 400 if 700 is not cached.
     * Returns null for an unknown name or when neither weight is cached.
     */
    public Typeface getThemeFontWithStyle(String str, int i) {
        Typeface typeface;
        int i2;
        int nameIndex = FontNameUtil.getNameIndex(str, this.names, true);
        if (nameIndex < 0) {
            return null;
        }
        int i3 = this.weights[nameIndex];
        if (REGULAR_FONT_NAME.equals(str)) {
            i2 = (i & 1) != 0 ? 700 : 400;
        } else {
            i2 = (i & 1) != 0 ? i3 + BOLD_WEIGHT_DELTA : i3;
        }
        // prefer the styled weight, fall back to the base weight
        if (i2 != i3 && this.cache.indexOfKey(i2) >= 0) {
            typeface = this.cache.get(i2);
        } else if (this.cache.indexOfKey(i3) >= 0) {
            typeface = this.cache.get(i3);
        } else {
            typeface = null;
        }
        return typeface;
    }

    /**
     * Loads only while the cache is empty, so clear() is needed before a reload. weights must be
     * at least as long as names.
     */
    public void loadThemeFont(String str, int i) {
        if (this.cache.size() <= 0) {
            for (int i2 = 0; i2 < this.names.length; i2++) {
                int i3 = this.weights[i2];
                createAndCacheFont(this.file, i3, new String[]{FontNameUtil.setVersion(str + this.names[i2], i)});
            }
        }
    }
}
