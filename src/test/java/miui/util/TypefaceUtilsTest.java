package miui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.MiuiConfiguration;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.os.Bundle;
import android.provider.Settings;
import android.text.FontConfig;

import com.miui.base.HostSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miui.util.font.FontNameUtil;
import miui.util.font.FontSettings;
import miui.util.font.FontType;
import miui.util.font.FontWght;
import miui.util.font.ThemeVFManager;

@RunWith(RobolectricTestRunner.class)
public class TypefaceUtilsTest {
    private static final File THEME_FONTS = new File(FontSettings.THEME_FONTS_FOLDER);
    /**
     * Ten weights indexed by the slot passed to FontWght; slot 4 holds 330, the value the scale
     * tests start from. Tests always use a clone, because some tests write into the live table.
     */
    private static final int[] WEIGHTS = {150, 200, 250, 305, 330, 430, 500, 570, 660, 700};
    private Application mApp;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
        // The cached manager is cleared so the next load creates it anew rather than keeping one
        // from an earlier test.
        ReflectionHelpers.setStaticField(TypefaceUtils.class, "sManager", null);
        TypefaceUtils.recordApplication(mApp);
        TypefaceUtils.onUiModeChange(0);
        FontSettings.FONT_VAR_WEIGHT = WEIGHTS.clone();
        // The cached scale and theme-font flags are nulled so they are not carried over from an
        // earlier test.
        ReflectionHelpers.setStaticField(FontSettings.class, "sFontScale", null);
        FontSettings.sIsUsingThemeFont = null;
        FontSettings.sIsUsingThemeVF = null;
    }

    @After
    public void tearDown() {
        // These are the two names installThemeFont is used with; left in place, they would switch
        // later tests onto the theme-font path.
        for (String name : new String[] {"Roboto-Regular.ttf", "MI_Theme_VF.ttf"}) {
            new File(THEME_FONTS, name).delete();
        }
    }

    private static Typeface named(String... names) {
        // Names are attached through FontNameUtil, which is how replaceTypeface and checkFont tell
        // families apart in these tests.
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        FontNameUtil.setFontNames(typeface, names);
        return typeface;
    }

    private void installThemeFont(String name) throws Exception {
        THEME_FONTS.mkdirs();
        // The vendor MiPro file is copied under the given name; the tests vary only the name.
        Files.copy(Paths.get(FontSettings.MIPRO_FILE), new File(THEME_FONTS, name).toPath());
    }

    @Test
    public void typefacesBecomeTheVendorFont() {
        Typeface replaced = TypefaceUtils.replaceTypeface(mApp, null);
        // A null typeface is replaced by one carrying exactly the MIUI_NAMES array, and a second
        // call hands back the same instance, so the result is cached.
        assertSame(FontNameUtil.MIUI_NAMES, FontNameUtil.getFontNames(replaced));
        assertSame(replaced, TypefaceUtils.replaceTypeface(mApp, null));
    }

    @Test
    public void replacementRules() {
        Typeface bold = TypefaceUtils.getReplacedFont(null, Typeface.BOLD, 0f);
        // Bold style and weight 700 must resolve to one shared instance, which is also what
        // Typeface.defaultFromStyle(BOLD) and useVarFont return.
        assertSame(bold, TypefaceUtils.getReplacedFontWithWeight(null, 700, Typeface.NORMAL));
        assertSame(bold, Typeface.defaultFromStyle(Typeface.BOLD));
        assertSame(bold, TypefaceUtils.useVarFont(null, 700));
        Typeface file = named("/data/fonts/Custom.ttf");
        Typeface serif = named("serif");
        // Typefaces named by a file path, or by another family such as serif, are passed through
        // untouched.
        assertSame(file, TypefaceUtils.replaceTypeface(mApp, file));
        assertSame(serif, TypefaceUtils.replaceTypeface(mApp, serif));
        // A mitype typeface is replaced but keeps "mitype" as its first name, and mitype-mono gets
        // a different instance.
        Typeface mitype = TypefaceUtils.replaceTypeface(mApp, named("mitype"));
        assertTrue(FontNameUtil.getFontNames(mitype)[0].equals("mitype"));
        assertNotSame(mitype, TypefaceUtils.replaceTypeface(mApp, named("mitype-mono")));

        // checkFont turns mitype into a MIUI font and returns an already checked typeface as is.
        // The fallback family maps to the default regular typeface.
        Typeface checked = TypefaceUtils.checkFont(named("mitype"), 0f);
        assertTrue(FontNameUtil.isMiuiFont(checked));
        assertSame(checked, TypefaceUtils.checkFont(checked, 0f));
        TypefaceUtils.onUiModeChange(0);
        assertSame(Typeface.defaultFromStyle(Typeface.NORMAL),
                TypefaceUtils.checkFont(named(TypefaceHelper.FALLBACK_FONT), 0f));

        // With the var-font property set to false, replacement is off: the input comes back
        // unchanged and checkFont gives null.
        ShadowSystemProperties.override("persist.sys.miui_var_font", "false");
        Typeface input = named("mitype");
        assertSame(input, TypefaceUtils.replaceTypeface(mApp, input));
        assertNull(TypefaceUtils.checkFont(input, 0f));
    }

    @Test
    public void weightScaleTable() {
        // Worked values at slot 4 and size 16: scale 50 gives the table value 330, scale 75 adds
        // 50 to reach 380, and scale 25 takes off only 13 to reach 317.
        TypefaceUtils.loadFontSettings(mApp);
        int[] scales = {50, 75, 25};
        int[] wghts = {330, 380, 317};
        for (int i = 0; i < scales.length; i++) {
            ReflectionHelpers.setStaticField(FontSettings.class, "sFontScale", scales[i]);
            assertEquals(wghts[i], FontWght.getScaleWght(4, 16f, FontType.MIUI));
        }
        ReflectionHelpers.setStaticField(FontSettings.class, "sFontScale", 50);
        // 32 is Configuration.UI_MODE_NIGHT_YES. In night mode the same slot at scale 50 drops
        // from 330 to 310, while MITYPE gives 50.
        FontSettings.updateUiMode(32);
        assertEquals(310, FontWght.getScaleWght(4, 16f, FontType.MIUI));
        assertEquals(50, FontWght.getScaleWght(4, 16f, FontType.MITYPE));
        // Once a theme variable font is in use, the raw table entry comes back unchanged: 345,
        // even in night mode at scale 50.
        FontSettings.sIsUsingThemeVF = true;
        FontSettings.FONT_VAR_WEIGHT[4] = 345;
        assertEquals(345, FontWght.getScaleWght(4, 16f, FontType.MIUI));
        // 450 lies between 430 at index 5 and 500 at index 6, and index 5 is expected.
        assertEquals(5, FontWght.getWeightIdx(450));
    }

    @Test
    public void settingsChooseTheScaleAndDefaults() {
        // The scale is read from Settings.Global here. Loading applies it and makes the default
        // regular and bold typefaces MIUI fonts.
        Settings.Global.putInt(mApp.getContentResolver(), "key_miui_font_weight_scale", 75);
        TypefaceUtils.loadFontSettings(mApp);
        assertEquals(75, FontSettings.getFontScale());
        Typeface regular = Typeface.defaultFromStyle(Typeface.NORMAL);
        assertTrue(FontNameUtil.isMiuiFont(regular));
        assertTrue(FontNameUtil.isMiuiFont(Typeface.defaultFromStyle(Typeface.BOLD)));

        MiuiConfiguration config = new MiuiConfiguration();
        config.extraData = new Bundle();
        config.extraData.putInt("key_var_font_scale", 30);
        // A configuration change carrying key_var_font_scale takes over the scale, 30 here, and
        // the default regular typeface is rebuilt as a new instance.
        TypefaceUtils.onMiuiFontChanged(config);
        assertEquals(30, FontSettings.getFontScale());
        assertNotSame(regular, Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Test
    public void weightTableRules() {
        // Posing as the settings package, updateScaleSetting both installs the ten-entry list into
        // FONT_VAR_WEIGHT and writes it to Settings.Global as comma-joined values with a trailing
        // comma.
        mApp.getApplicationInfo().packageName = "com.android.settings";
        MiuiConfiguration config = new MiuiConfiguration();
        config.extraData = new Bundle();
        ArrayList<Integer> table = new ArrayList<>(Arrays.asList(100, 200, 300, 400, 450, 500, 600, 700, 800, 900));
        config.extraData.putIntegerArrayList("font_var_weight", table);
        FontSettings.updateScaleSetting(config);
        assertEquals(450, FontSettings.FONT_VAR_WEIGHT[4]);
        assertEquals("100,200,300,400,450,500,600,700,800,900,",
                Settings.Global.getString(mApp.getContentResolver(), "key_miui_font_var_weight"));
        FontSettings.FONT_VAR_WEIGHT = WEIGHTS.clone();
        // With the live table reset, getWeightsSettings still yields 450 at slot 4, so the value
        // comes from the stored string.
        assertEquals(450, FontSettings.getWeightsSettings(mApp)[4]);

        // Each rejected case returns the live table array itself. The cases are a string of three
        // entries, a string with a space after a comma, and a valid ten-entry string read under
        // uid 99001, which lies in Android's isolated-process range.
        Settings.Global.putString(mApp.getContentResolver(), "key_miui_font_var_weight", "1,2,3");
        assertSame(FontSettings.FONT_VAR_WEIGHT, FontSettings.getWeightsSettings(mApp));
        Settings.Global.putString(mApp.getContentResolver(), "key_miui_font_var_weight", "100, 200,3,4,5,6,7,8,9,10");
        assertSame(FontSettings.FONT_VAR_WEIGHT, FontSettings.getWeightsSettings(mApp));
        Settings.Global.putString(mApp.getContentResolver(), "key_miui_font_var_weight", "1,2,3,4,5,6,7,8,9,10");
        ShadowProcess.setUid(99001);
        assertSame(FontSettings.FONT_VAR_WEIGHT, FontSettings.getWeightsSettings(mApp));
        // 10001 is an ordinary app uid, restored for the rest of the test.
        ShadowProcess.setUid(10001);

        // From an ordinary package, setWeightsSettings leaves the stored string unchanged even
        // though the live table differs.
        mApp.getApplicationInfo().packageName = "com.example";
        FontSettings.FONT_VAR_WEIGHT = WEIGHTS.clone();
        FontSettings.setWeightsSettings(mApp);
        assertEquals("1,2,3,4,5,6,7,8,9,10", Settings.Global.getString(mApp.getContentResolver(), "key_miui_font_var_weight"));

        // The cached scale is cleared before each load. A Settings.System value of 60 is then
        // used, and with no value the scale falls back to 50.
        ReflectionHelpers.setStaticField(FontSettings.class, "sFontScale", null);
        Settings.System.putInt(mApp.getContentResolver(), "key_miui_font_weight_scale", 60);
        FontSettings.loadFontSetting(mApp);
        assertEquals(60, FontSettings.getFontScale());
        ReflectionHelpers.setStaticField(FontSettings.class, "sFontScale", null);
        Settings.System.putString(mApp.getContentResolver(), "key_miui_font_weight_scale", null);
        FontSettings.loadFontSetting(mApp);
        assertEquals(50, FontSettings.getFontScale());
    }

    @Test
    public void themeFontsReplaceTheDefaults() throws Exception {
        // A theme Roboto-Regular.ttf makes the replaced default a theme typeface, and checkFont no
        // longer replaces it. Its name is sans-serif-regular@ followed by digits, which are
        // stripped before comparing.
        installThemeFont("Roboto-Regular.ttf");
        TypefaceUtils.loadFontSettings(mApp);
        Typeface themed = TypefaceUtils.replaceTypeface(mApp, null);
        assertSame(themed, Typeface.defaultFromStyle(Typeface.NORMAL));
        assertEquals("sans-serif-regular@", FontNameUtil.getFontNames(themed)[0].replaceAll("\\d", ""));
        assertNull(TypefaceUtils.checkFont(themed, 0f));

        // Adding the theme variable font and reloading with a cleared manager switches the manager
        // to ThemeVFManager.
        installThemeFont("MI_Theme_VF.ttf");
        ReflectionHelpers.setStaticField(TypefaceUtils.class, "sManager", null);
        TypefaceUtils.loadFontSettings(mApp);
        assertTrue(ReflectionHelpers.getStaticField(TypefaceUtils.class, "sManager") instanceof ThemeVFManager);
    }

    @Test
    public void parsedFamiliesAreNamed() {
        // The two fonts differ only in file and family name.
        FontConfig.Font vendor = new FontConfig.Font(new File("/system/fonts/MiSansVF.ttf"), null, "MiSans",
                new FontStyle(), 0, "", null, 0);
        FontConfig.Font roboto = new FontConfig.Font(new File("/system/fonts/Roboto-Regular.ttf"), null, "Roboto",
                new FontStyle(), 0, "", null, 0);
        FontConfig.NamedFamilyList family = TypefaceUtils.getReplacedFontFamily(List.of(vendor), "sans-serif", "en-US", 0);
        // The vendor MiSansVF file under sans-serif renames the family to mi-sans-serif and keeps
        // the font list, while Roboto keeps the name sans-serif.
        assertEquals("mi-sans-serif", family.getName());
        assertEquals(List.of(vendor), family.getFamilies().get(0).getFontList());
        assertEquals("sans-serif", TypefaceUtils.getReplacedFontFamily(List.of(roboto), "sans-serif", "en-US", 0).getName());
        // With no name given, a list holding the vendor font is named sans-serif for en-US, while
        // Roboto alone for zh-Hans stays unnamed.
        assertEquals("sans-serif", TypefaceUtils.getReplacedFontFamily(List.of(vendor, roboto), null, "en-US", 0).getName());
        assertNull(TypefaceUtils.getReplacedFontFamily(List.of(roboto), null, "zh-Hans", 0).getName());
    }

    @Test
    public void variationCopiesAreMarked() {
        Typeface origin = TypefaceUtils.replaceTypeface(mApp, null);
        Typeface copy = Typeface.create(origin, Typeface.NORMAL);
        // A variation copy of the vendor typeface is tagged with the single name
        // variation-miui-font. replaceTypeface then leaves it alone, a copy of the copy shares the
        // very same names array, and isMiuiFont reports false for it.
        TypefaceUtils.onCreateWithVariation(origin, copy, List.of());
        String[] marked = FontNameUtil.getFontNames(copy);
        assertEquals(List.of("variation-miui-font"), List.of(marked));
        assertSame(copy, TypefaceUtils.replaceTypeface(mApp, copy));
        Typeface copyOfCopy = Typeface.create(copy, Typeface.NORMAL);
        TypefaceUtils.onCreateWithVariation(copy, copyOfCopy, List.of());
        assertSame(marked, FontNameUtil.getFontNames(copyOfCopy));
        assertFalse(FontNameUtil.isMiuiFont(copy));
    }
}
