/*
 * Picks a source of replacement typefaces and applies it to the app's text. One of four font
 * managers is active at a time. FontSettings flags choose it, in the order theme variable font,
 * theme font, MIUI font, then default. loadFontSettings and onMiuiFontChanged install the manager
 * through loadFontManager, which also makes its base fonts the defaults. The public replace, check
 * and weight methods first load settings when needed, then ask the active manager for a
 * substitute. Every read and write of the active manager and the checked-font cache happens while
 * holding the TypefaceUtils class lock.
 */
package miui.util;

import android.app.Application;
import android.content.Context;
import android.content.res.MiuiConfiguration;
import android.graphics.Typeface;
import android.graphics.fonts.FontVariationAxis;
import android.os.LocaleList;
import android.text.FontConfig;
import android.util.Log;
import android.util.SparseBooleanArray;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import miui.util.font.DefaultFontManager;
import miui.util.font.FontNameUtil;
import miui.util.font.FontSettings;
import miui.util.font.IFontManager;
import miui.util.font.MiProFontManager;
import miui.util.font.ThemeFontManager;
import miui.util.font.ThemeVFManager;

public class TypefaceUtils {
    /**
     * Hash codes of typefaces that checkFont already returned, so that passing one back returns it
     * directly. It is cleared whenever the manager or the UI mode changes.
     */
    private static SparseBooleanArray sTypefaceFontChecked = new SparseBooleanArray();
    public static Application sApplication;
    private static DefaultFontManager sDefManager;
    /**
     * The active manager, or null until loadFontSettings finds a context. While it is null,
     * replacement returns the input and checkFont returns null.
     */
    private static IFontManager sManager;
    private static MiProFontManager sMiProManager;
    private static ThemeFontManager sThemeManager;

    private static ThemeVFManager sThemeVFManager;
    private static final String TAG = "TypefaceUtils";

    private static final String[] VARIATION_FONT_NAMES = {"variation-miui-font"};

    static {
        sDefManager = new DefaultFontManager();
        sThemeManager = new ThemeFontManager();
        sThemeVFManager = new ThemeVFManager();
        sMiProManager = new MiProFontManager();
    }

    /**
     * Returns the input unchanged when no manager is active, or when any of its family names
     * contains a path separator, meaning it was built from a font file. Otherwise the active
     * manager chooses the replacement.
     */
    private static Typeface doGetReplacedFont(Typeface family, int weight, int style, float fontScale) {
        synchronized (TypefaceUtils.class) {
            if (sManager == null) {
                return family;
            }
            String[] names = FontNameUtil.getFontNames(family);
            if (isUsingFontFile(names)) {
                return family;
            }
            int originStyle = family != null ? family.getStyle() : 0;
            Typeface typeface = sManager.getReplacedFont(family, weight, style, fontScale);
            return typeface;
        }
    }

    /**
     * Falls back to looking up the current application by reflection. The result is null if that
     * also fails.
     */
    public static Context getContext() {
        if (sApplication == null) {
            initApplicationByReflect();
        }
        return sApplication != null ? sApplication.getBaseContext() : null;
    }

    /**
     * The order matters: a theme variable font wins over a theme font, which wins over the MIUI
     * font. The default manager is used when none of them is on.
     */
    private static IFontManager getCurrentMgr() {
        IFontManager mgr;
        if (FontSettings.isUsingThemeVF()) {
            mgr = sThemeVFManager;
        } else if (FontSettings.isUsingThemeFont()) {
            mgr = sThemeManager;
        } else if (FontSettings.isMiuiFontEnabled()) {
            mgr = sMiProManager;
        } else {
            mgr = sDefManager;
        }

        return mgr;
    }

    /**
     * 获得本地字体
     */
    public static Typeface getReplacedFont(Typeface family, int style, float fontScale) {
        loadFontSettings(null);

        // Passes -1 as the weight, the same value the other non-weighted paths use.
        return doGetReplacedFont(family, -1, style, fontScale);
    }

    /**
     * 获得本地字体（动态字重）
     */
    public static Typeface getReplacedFontWithWeight(Typeface family, int weight, int style) {
        loadFontSettings(null);

        return doGetReplacedFont(family, weight, style, 0.0f);
    }

    public static FontConfig.NamedFamilyList getReplacedFontFamily(List<FontConfig.Font> fonts, String fallbackName, String languageTags, int variant) {
        // The result's fallback name depends on the language and on the font files. When fonts are
        // scanned, only the last font examined decides isRobotoFound.
        boolean isSansSerif = "sans-serif".equals(fallbackName);
        boolean zh = false;
        if (languageTags != null && languageTags.contains("zh-")) {
            zh = true;
        }
        boolean isRobotoFound = false;

        // For example, with fallback "sans-serif" and a first font whose path has no "Roboto-" or
        // "RobotoStatic-", the loop renames the fallback to "mi-sans-serif" and stops.
        if (isSansSerif || fallbackName == null || zh) {
            for (FontConfig.Font font : fonts) {
                String path = font.getFile().getAbsolutePath();
                isRobotoFound = path.contains("Roboto-") || path.contains("RobotoStatic-");
                if (isSansSerif && !isRobotoFound) {
                    fallbackName = "mi-sans-serif";
                    break;
                }
            }
        }

        // An unnamed family whose last scanned file is Roboto becomes "sans-serif", but not for
        // Chinese tags.
        if (fallbackName == null && isRobotoFound && !zh) {
            fallbackName = "sans-serif";
        }

        return new FontConfig.NamedFamilyList(List.of(new FontConfig.FontFamily(fonts, LocaleList.forLanguageTags(languageTags), variant)), fallbackName);
    }

    private static int getStyle(Typeface typeface) {
        return typeface != null ? typeface.getStyle() : 0;
    }

    /**
     * Uses ActivityThread.currentApplication. Any failure is only logged, and sApplication stays
     * null.
     */
    private static void initApplicationByReflect() {
        try {
            if (sApplication == null) {
                Class<?> rClass = Class.forName("android.app.ActivityThread");
                Method method = rClass.getDeclaredMethod("currentApplication");
                method.setAccessible(true);
                sApplication = (Application) method.invoke(null);
            }
        } catch (Exception e) {
            Log.w(TAG, "TypefaceUtil.initApplicationByReflect failed", e);
        }
    }

    /**
     * 判断是否是小米字体
     */
    public static boolean isMiuiFont(Typeface typeface) {
        return FontNameUtil.isMiuiFont(typeface);
    }

    public static boolean isMiuiVariationFont(Typeface typeface) {
        synchronized (TypefaceUtils.class) {
            // Only the three non-default managers count, and only when the typeface matches the
            // active one.
            return sManager != null && (sManager == sMiProManager || sManager == sThemeVFManager || sManager == sThemeManager) && sManager.isFontMatched(typeface);
        }
    }

    private static boolean isUsingFontFile(String[] fontFamilyNames) {
        for (String name : fontFamilyNames) {
            if (name.contains(File.separator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Theme managers are reloaded even when the same one is requested again. The old manager's
     * fonts are cleared before the new one loads. The cache is emptied because its hashes describe
     * fonts from the previous manager.
     */
    private static void loadFontManager(IFontManager mgr, boolean reload) {
        synchronized (TypefaceUtils.class) {
            if (mgr != null) {
                if (reload || sManager != mgr || sManager == sThemeManager || sManager == sThemeVFManager) {
                    if (sManager != null) {
                        sManager.clearFont();
                    }
                    sManager = mgr;
                    mgr.loadFont();
                    updateDefaultFont();
                    sTypefaceFontChecked.clear();
                }
            }
        }
    }

    public static void loadFontSettings(Context ctx) {
        synchronized (TypefaceUtils.class) {
            if (ctx == null) {
                ctx = getContext();
            }

            // Settings are loaded only when no manager exists yet, or when the MIUI font was
            // turned on while the default manager is active.
            boolean useDef = sManager == null;
            boolean enabled = FontSettings.isMiuiFontEnabled();
            // Turning the MIUI font off just switches to the default manager. It does not clear
            // the MIUI manager's fonts or reload the default fonts.
            if (!enabled && sManager == sMiProManager) {
                sManager = sDefManager;
                return;
            }

            useDef = useDef || (enabled && sManager == sDefManager);
            // Without a context nothing loads, so sManager can stay null.
            if (useDef && ctx != null) {
                FontSettings.loadFontSetting(ctx);
                loadFontManager(getCurrentMgr(), true);
            }
        }
    }

    public static void onCreateWithVariation(Typeface origin, Typeface copy, List<FontVariationAxis> axes) {
        if (origin == null || copy == null) {
            return;
        }
        // Compares the array reference, not its contents, so only the shared constant array
        // matches. Either way, the copy is tagged so that it is recognised as a variation font.
        if (FontNameUtil.getFontNames(origin) == VARIATION_FONT_NAMES) {
            FontNameUtil.setFontNames(copy, VARIATION_FONT_NAMES);
        } else if (isMiuiVariationFont(origin)) {
            FontNameUtil.setFontNames(copy, VARIATION_FONT_NAMES);
        }
    }

    /**
     * 更新本地字体设置
     */
    public static void onMiuiFontChanged(MiuiConfiguration extraConfig) {
        // The theme flags must be refreshed before getCurrentMgr reads them. The scale update
        // decides whether to force a reload.
        FontSettings.checkUsingThemeVF();
        FontSettings.checkUsingThemeFont();
        loadFontManager(getCurrentMgr(), FontSettings.updateScaleSetting(extraConfig));
    }

    public static void onUiModeChange(int systemUiMode) {
        synchronized (TypefaceUtils.class) {
            sTypefaceFontChecked.clear();
        }
        FontSettings.updateUiMode(systemUiMode);
    }

    public static void recordApplication(Application application) {
        sApplication = application;
    }


    /**
     * 替换本地字体（使用默认大小）
     */
    public static Typeface replaceTypeface(Context ctx, Typeface family) {
        loadFontSettings(ctx);
        int style = getStyle(family);
        return doGetReplacedFont(family, -1, style, 0.0f);
    }

    /**
     * 替换本地字体
     */
    public static Typeface replaceTypeface(Context ctx, Typeface family, float sizeCompensation) {
        loadFontSettings(ctx);
        int style = getStyle(family);
        return doGetReplacedFont(family, -1, style, sizeCompensation);
    }

    /**
     * Runs under the class lock right after sManager is assigned. Base fonts 0 to 3 are passed as
     * regular followed by the three other styles. Nothing changes if the regular font is missing.
     */
    private static void updateDefaultFont() {
        Typeface regular = sManager.getBaseFont(0);
        if (regular == null) {
            return;
        }

        TypefaceHelper.updateDefaultFont(regular);
        TypefaceHelper.updateDefaultWithStyle(
                regular, sManager.getBaseFont(1),
                sManager.getBaseFont(2), sManager.getBaseFont(3));
    }

    public static Typeface checkFont(Typeface typeface, float fontScale) {
        synchronized (TypefaceUtils.class) {
            // A null result means either nothing to replace, or that a theme or default manager
            // already matches the typeface.
            if (typeface == null) {
                return null;
            }

            if (sManager == null) {
                return null;
            }

            if (sTypefaceFontChecked.get(typeface.hashCode())) {
                return typeface;
            }

            if ((sManager == sThemeManager || sManager == sDefManager)
                    && sManager.isFontMatched(typeface)) {
                return null;
            }

            String[] familyNames = FontNameUtil.getFontNames(typeface);
            // Compared by identity with the helper's fallback marker, which is handled separately.
            if (familyNames == TypefaceHelper.FALLBACK_FONT) {
                return TypefaceHelper.checkFallbackFont(typeface);
            }

            Typeface newFont = doGetReplacedFont(typeface, -1, typeface.getStyle(), fontScale);
            if (newFont != null) {
                // Caches the result's hash, not the input's, so a later call with that result
                // returns it without another replacement.
                sTypefaceFontChecked.put(newFont.hashCode(), true);
            }

            return newFont;
        }
    }

    /**
     * 获取可变字体
     */
    public static Typeface useVarFont(Typeface typeface, float weight) {
        // The cast truncates the weight, so 450.7 becomes 450.
        return getReplacedFontWithWeight(typeface, (int) weight, getStyle(typeface));
    }

}
