package miui.util.font;

import android.graphics.Typeface;

/**
 * One cache per variable font family, so typefaces of different families never share entries.
 */
public class MiProFontManager implements IFontManager, IFontCacheOwner {
    private FontCache mMiProCache = new FontCache(10);
    private FontCache mMitypeCache = new FontCache(10);
    private FontCache mMitypeMonoCache = new FontCache(10);
    private Typeface mNewDefault;
    private Typeface mNewDefaultBold;

    /**
     * Returns null when the typeface belongs to none of the three families, and the caller then
     * keeps the original. The family checks run in the same order as in isFontCached.
     */
    private Typeface doReplaceWithVarFont(Typeface typeface, int i, float f, boolean z, boolean z2) {
        String[] changeFontNameGradeByWeight = FontNameUtil.changeFontNameGradeByWeight(FontNameUtil.getMiproNamesByStyle(typeface), i);
        float scaleTextSize = VFUtils.getScaleTextSize(f);
        if (FontNameUtil.isNameOf(changeFontNameGradeByWeight, FontNameUtil.MIUI_NAMES)) {
            return VFUtils.getVarFont(FontType.MIUI, scaleTextSize, changeFontNameGradeByWeight, this.mMiProCache, z, z2);
        }
        if (FontNameUtil.isNameOf(changeFontNameGradeByWeight, "mitype-mono")) {
            return VFUtils.getVarFont(FontType.MITYPE_MONO, scaleTextSize, changeFontNameGradeByWeight, this.mMitypeMonoCache, z, z2);
        }
        if (FontNameUtil.isNameOf(changeFontNameGradeByWeight, "mitype")) {
            return VFUtils.getVarFont(FontType.MITYPE, scaleTextSize, changeFontNameGradeByWeight, this.mMitypeCache, z, z2);
        }
        return null;
    }

    @Override
    public void clearFont() {
        this.mNewDefault = null;
        this.mNewDefaultBold = null;
    }

    /**
     * Bit 0 of the style is bold. Returns null before loadFont or after clearFont.
     */
    @Override
    public Typeface getBaseFont(int i) {
        return (i & 1) != 0 ? this.mNewDefaultBold : this.mNewDefault;
    }

    @Override
    public Typeface getReplacedFont(Typeface typeface, int i, int i2, float f) {
        // Bold is taken from bit 0 of i2. The original typeface is returned when no family
        // matches.
        boolean z;
        if ((i2 & 1) != 0) {
            z = true;
        } else {
            z = false;
        }
        Typeface doReplaceWithVarFont = doReplaceWithVarFont(typeface, i, f, z, true);
        if (doReplaceWithVarFont != null) {
            return doReplaceWithVarFont;
        }
        return typeface;
    }

    @Override
    public boolean isFontCached(Typeface typeface) {
        FontCache fontCache;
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
        // The default is built at NORMAL_TEXT_SIZE without a cache. If this yields null,
        // mNewDefaultBold keeps its previous value.
        Typeface varFont = VFUtils.getVarFont(FontType.MIUI, 16.0f, FontNameUtil.MIUI_NAMES, null, false, true);
        this.mNewDefault = varFont;
        if (varFont != null) {
            this.mNewDefaultBold = getReplacedFont(varFont, -1, 1, 16.0f);
        }
    }
}
