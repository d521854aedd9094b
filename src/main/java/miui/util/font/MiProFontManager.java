/*
 * Serves MIUI variable-font replacements for typefaces. loadFont builds the default regular and
 * bold base fonts, getBaseFont hands them out by style, and clearFont drops them. getReplacedFont
 * resolves a typeface's names for a weight, picks the font family from those names, and asks
 * VFUtils for a variable font through that family's own ten-entry cache.
 */
package miui.util.font;

import android.graphics.Typeface;

public class MiProFontManager implements IFontManager, IFontCacheOwner {
    private FontCache mMiProCache = new FontCache(FontSettings.VF_CACHE_COUNT);
    private FontCache mMitypeCache = new FontCache(FontSettings.VF_CACHE_COUNT);
    private FontCache mMitypeMonoCache = new FontCache(FontSettings.VF_CACHE_COUNT);
    private Typeface mNewDefault;
    private Typeface mNewDefaultBold;

    /**
     * Families are tried in the order MIUI, Mitype Mono, Mitype. The first match decides the font
     * type and cache, and null means no family matched.
     */
    private Typeface doReplaceWithVarFont(Typeface typeface, int weight, float fontScale, boolean bold, boolean flag) {
        String[] names = FontNameUtil.changeFontNameGradeByWeight(FontNameUtil.getMiproNamesByStyle(typeface), weight);
        // fontScale is turned into the text size that VFUtils uses for its size rules.
        float scaleTextSize = VFUtils.getScaleTextSize(fontScale);
        if (FontNameUtil.isNameOf(names, FontNameUtil.MIUI_NAMES)) {
            return VFUtils.getVarFont(FontType.MIUI, scaleTextSize, names, this.mMiProCache, bold, flag);
        }
        if (FontNameUtil.isNameOf(names, "mitype-mono")) {
            return VFUtils.getVarFont(FontType.MITYPE_MONO, scaleTextSize, names, this.mMitypeMonoCache, bold, flag);
        }
        if (FontNameUtil.isNameOf(names, "mitype")) {
            return VFUtils.getVarFont(FontType.MITYPE, scaleTextSize, names, this.mMitypeCache, bold, flag);
        }
        return null;
    }

    @Override
    public void clearFont() {
        this.mNewDefault = null;
        this.mNewDefaultBold = null;
    }

    @Override
    public Typeface getBaseFont(int style) {
        // Returns null before loadFont runs, after clearFont, or when loading produced no font.
        return (style & Typeface.BOLD) != 0 ? this.mNewDefaultBold : this.mNewDefault;
    }

    @Override
    public Typeface getReplacedFont(Typeface typeface, int weight, int style, float fontScale) {
        // Bold is taken from bit 0 of style. The original typeface is returned when no family
        // matches.
        boolean bold = (style & Typeface.BOLD) != 0;
        Typeface varFont = doReplaceWithVarFont(typeface, weight, fontScale, bold, true);
        if (varFont != null) {
            return varFont;
        }
        return typeface;
    }

    @Override
    public boolean isFontCached(Typeface typeface) {
        FontCache fontCache;
        // Uses the typeface's own names rather than the weight-graded ones, and returns false for
        // a typeface of no known family.
        String[] fontNames = FontNameUtil.getFontNames(typeface);
        if (FontNameUtil.isNameOf(fontNames, FontNameUtil.MIUI_NAMES)) {
            fontCache = this.mMiProCache;
        } else if (FontNameUtil.isNameOf(fontNames, "mitype-mono")) {
            fontCache = this.mMitypeMonoCache;
        } else if (FontNameUtil.isNameOf(fontNames, "mitype")) {
            fontCache = this.mMitypeCache;
        } else {
            fontCache = null;
        }
        if (fontCache != null && fontCache.isFontCached(typeface)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isFontMatched(Typeface typeface) {
        return FontNameUtil.isMiuiFont(typeface);
    }

    @Override
    public void loadFont() {
        // Built without a cache, at the normal text size.
        Typeface varFont = VFUtils.getVarFont(FontType.MIUI, FontSettings.NORMAL_TEXT_SIZE, FontNameUtil.MIUI_NAMES, null, false, true);
        this.mNewDefault = varFont;
        if (varFont != null) {
            // Bold comes from replacing the regular font with the bold style and weight -1. If no
            // family matches, the regular font itself becomes the bold default. When varFont is
            // null, the bold field keeps whatever it held.
            this.mNewDefaultBold = getReplacedFont(varFont, -1, Typeface.BOLD, FontSettings.NORMAL_TEXT_SIZE);
        }
    }
}
