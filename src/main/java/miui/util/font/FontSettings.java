/*
 * Keeps process-wide font state for the variable-font code: the weight scale, the ten-entry weight
 * table, the night-mode bits and whether theme fonts are installed. loadFontSetting fills this
 * state from Settings.Global and Settings.System once per process, and updateScaleSetting
 * refreshes it from the extra data of a MiuiConfiguration. FontWght then reads getFontScale,
 * FONT_VAR_WEIGHT and sUiMode when it picks a weight. Most getters and setters take the
 * FontSettings class lock, but FontWght reads FONT_VAR_WEIGHT and sUiMode directly, and the check
 * methods can be called without the lock.
 */
package miui.util.font;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.MiuiConfiguration;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import miui.util.TypefaceUtils;

public class FontSettings {
    public static final int DEFAULT_SCALE = 50;
    /**
     * Ten weights, one per level, indexed like FontWght's level constants. loadFontSetting and
     * updateScaleSetting replace the whole array, and FontWght uses it only while a theme variable
     * font is present and checkFontVarWeight passes.
     */
    public static int[] FONT_VAR_WEIGHT;
    private static final String KEY_FONT_VAR_WEIGHT = "key_miui_font_var_weight";
    private static final String KEY_FONT_WEIGHT = "key_miui_font_weight_scale";
    public static final float NORMAL_TEXT_SIZE = 16.0f;
    private static final String TAG = "FontSettings";
    private static final int WEIGHT_LEVEL_COUNT = 10;
    /**
     * Stays null until a scale is loaded. Null is what lets loadFontSetting read the settings only
     * once, and it makes updateScaleSetting report a change on its first call.
     */
    private static Integer sFontScale;
    /**
     * Null means not yet checked; isUsingThemeFont and isUsingThemeVF check the disk on first use
     * when these are null.
     */
    public static Boolean sIsUsingThemeFont;
    public static Boolean sIsUsingThemeVF;
    /**
     * Holds only the UI_MODE_NIGHT_MASK bits of the last configuration passed to updateUiMode, and
     * stays 0 until that runs.
     */
    public static int sUiMode;
    public static final boolean HAS_MIUI_VAR_FONT;
    public static final String MIPRO_FILE;
    public static final String MITYPE_FILE = "/system/fonts/MitypeVF.ttf";
    public static final String MITYPE_MONO_FILE = "/system/fonts/MitypeMonoVF.ttf";
    public static final String ROBOTO_THEME_FILE = "/data/system/theme/fonts/Roboto-Regular.ttf";
    public static final String THEME_FONTS_FOLDER = "/data/system/theme/fonts/";
    public static final String THEME_VF_FILE = "/data/system/theme/fonts/MI_Theme_VF.ttf";
    public static final int VF_CACHE_COUNT = 10;

    static {
        MIPRO_FILE = SystemProperties.get("ro.miui.ui.font.mi_font_path", "/system/fonts/MiSansVF.ttf");
        FONT_VAR_WEIGHT = new int[]{150, 200, 250, 305, 330, 430, 500, 570, 660, 700};
        // Checked once at class load, so a font file that appears later is not seen by this
        // process.
        HAS_MIUI_VAR_FONT = new File(MIPRO_FILE).exists();
    }

    private FontSettings() {
    }

    /**
     * Guards any use of FONT_VAR_WEIGHT as a full table: a null array, or one whose length is not
     * 10, is rejected, so indexes 0 to 9 are valid whenever this returns true.
     */
    public static boolean checkFontVarWeight() {
        int[] weights = FONT_VAR_WEIGHT;
        if (weights == null || weights.length != WEIGHT_LEVEL_COUNT) {
            return false;
        }
        return true;
    }

    public static void checkUsingThemeFont() {
        File file = new File(THEME_FONTS_FOLDER);
        if (file.exists()) {
            String[] list = file.list();
            // An existing but empty folder, or one that cannot be listed (list returns null),
            // counts as no theme font.
            sIsUsingThemeFont = Boolean.valueOf(list != null && list.length > 0);
            return;
        }
        sIsUsingThemeFont = false;
    }

    public static void checkUsingThemeVF() {
        sIsUsingThemeVF = Boolean.valueOf(new File(THEME_VF_FILE).exists());
    }

    /**
     * Returns DEFAULT_SCALE (50) until a scale is loaded. At 50, FontWght.getWghtInRange returns
     * the level's weight unchanged.
     */
    public static int getFontScale() {
        int scale;
        synchronized (FontSettings.class) {
            scale = sFontScale == null ? DEFAULT_SCALE : sFontScale.intValue();
        }
        return scale;
    }

    public static int[] getWeightsSettings(Context context) {
        synchronized (FontSettings.class) {
            // Isolated processes and a null context skip the settings read and get the current
            // in-memory table.
            if (context == null || UserHandle.isIsolated(android.os.Process.myUid())) {
                return FONT_VAR_WEIGHT;
            }
            String value;
            try {
                value = Settings.Global.getString(context.getContentResolver(), KEY_FONT_VAR_WEIGHT);
            } catch (SecurityException e) {
                return FONT_VAR_WEIGHT;
            }
            if (value == null) {
                return FONT_VAR_WEIGHT;
            }
            // setWeightsSettings writes a trailing comma, e.g. "150,200,...,700,". String.split
            // drops the trailing empty field, so a stored value of that form still yields exactly
            // ten fields.
            String[] fields = value.split(",");
            if (fields == null || fields.length != WEIGHT_LEVEL_COUNT) {
                return FONT_VAR_WEIGHT;
            }
            int[] weights = new int[WEIGHT_LEVEL_COUNT];
            // Any field that is not a plain integer, such as one with a space, rejects the whole
            // string rather than mixing stored and default weights.
            for (int i = 0; i < WEIGHT_LEVEL_COUNT; i++) {
                try {
                    weights[i] = Integer.parseInt(fields[i]);
                } catch (NumberFormatException e) {
                    return FONT_VAR_WEIGHT;
                }
            }
            return weights;
        }
    }

    /**
     * True only when the system variable font file existed at class load and neither
     * persist.sys.miui_optimization nor persist.sys.miui_var_font is false; both properties
     * default to true when unset.
     */
    public static boolean isMiuiFontEnabled() {
        boolean enabled = false;
        if (HAS_MIUI_VAR_FONT && isMiuiOptimizeEnabled()) {
            enabled = SystemProperties.getBoolean("persist.sys.miui_var_font", true);
        }
        return enabled;
    }

    public static boolean isMiuiOptimizeEnabled() {
        return SystemProperties.getBoolean("persist.sys.miui_optimization", true);
    }

    public static boolean isUsingThemeFont() {
        boolean usingThemeFont;
        synchronized (FontSettings.class) {
            // The disk is checked only the first time. loadFontSetting and SymlinkUtils refresh
            // the flag later by calling checkUsingThemeFont directly.
            if (sIsUsingThemeFont == null) {
                checkUsingThemeFont();
            }
            usingThemeFont = sIsUsingThemeFont.booleanValue();
        }
        return usingThemeFont;
    }

    public static boolean isUsingThemeVF() {
        boolean usingThemeVF;
        synchronized (FontSettings.class) {
            if (sIsUsingThemeVF == null) {
                checkUsingThemeVF();
            }
            usingThemeVF = sIsUsingThemeVF.booleanValue();
        }
        return usingThemeVF;
    }

    public static void loadFontSetting(Context context) {
        synchronized (FontSettings.class) {
            if (context != null) {
                // The settings are read once per process; later calls skip straight to the UI mode
                // and theme checks.
                if (sFontScale == null) {
                    try {
                        // A Global value wins. If it is absent or negative, the System value is
                        // used, then DEFAULT_SCALE.
                        int scale = Settings.Global.getInt(context.getContentResolver(), KEY_FONT_WEIGHT, -1);
                        if (scale < 0) {
                            scale = Settings.System.getInt(context.getContentResolver(), KEY_FONT_WEIGHT, DEFAULT_SCALE);
                        }
                        sFontScale = Integer.valueOf(scale);
                        // If one of the getInt reads throws, sFontScale stays null so the next
                        // call retries. If only the weight read throws, the scale is kept and
                        // FONT_VAR_WEIGHT is left unchanged.
                        FONT_VAR_WEIGHT = getWeightsSettings(context);
                    } catch (Exception e) {
                        Log.w(TAG, "FontSettings.loadFontSetting failed", e);
                    }
                }
                // The night-mode bits are refreshed on every call with a context, even when the
                // scale was loaded before.
                updateUiMode(context.getResources().getConfiguration().uiMode);
            }
            // The theme font flags are rechecked on every call, with or without a context.
            checkUsingThemeFont();
            checkUsingThemeVF();
        }
    }

    public static void setWeightsSettings(Context context) {
        synchronized (FontSettings.class) {
            if (context == null || UserHandle.isIsolated(android.os.Process.myUid())) {
                return;
            }
            String currentPackageName = ActivityThread.currentPackageName();
            // Only the settings and theme manager apps persist the weights
            if (!"com.android.settings".equals(currentPackageName) && !"com.android.thememanager".equals(currentPackageName)) {
                return;
            }
            // Nothing is written unless the in-memory table has exactly ten entries.
            if (checkFontVarWeight()) {
                StringBuilder sb = new StringBuilder();
                for (int weight : FONT_VAR_WEIGHT) {
                    sb.append(weight);
                    sb.append(",");
                }
                try {
                    // A SecurityException from the write is ignored, and the stored value stays as
                    // it was.
                    Settings.Global.putString(context.getContentResolver(), KEY_FONT_VAR_WEIGHT, sb.toString());
                } catch (SecurityException e) {
                }
            }
        }
    }

    /**
     * Returns true only when the incoming scale differs from the cached one or none was cached; a
     * changed weight table alone returns false. Without extraData nothing changes and false is
     * returned. miuiConfiguration must not be null.
     */
    public static boolean updateScaleSetting(MiuiConfiguration miuiConfiguration) {
        boolean changed = false;
        synchronized (FontSettings.class) {
            if (miuiConfiguration.extraData != null) {
                ArrayList integerArrayList = miuiConfiguration.extraData.getIntegerArrayList("font_var_weight");
                if (integerArrayList != null) {
                    // A weight list in the configuration replaces the table, and
                    // setWeightsSettings persists it, though only in the settings and theme
                    // manager processes. Without that list, the table is reloaded from
                    // Settings.Global instead.
                    FONT_VAR_WEIGHT = integerArrayList.stream().mapToInt(IntegerUnboxer.INSTANCE).toArray();
                    setWeightsSettings(TypefaceUtils.getContext());
                } else {
                    FONT_VAR_WEIGHT = getWeightsSettings(TypefaceUtils.getContext());
                }
                // A missing key gives DEFAULT_SCALE.
                int scale = miuiConfiguration.extraData.getInt("key_var_font_scale", DEFAULT_SCALE);
                // Example: with 50 cached, an incoming 60 stores 60 and returns true; a second
                // update with 60 returns false.
                if (sFontScale == null || sFontScale.intValue() != scale) {
                    sFontScale = Integer.valueOf(scale);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * FontWght compares sUiMode with UI_MODE_NIGHT_YES to choose the dark-mode weights.
     */
    public static void updateUiMode(int uiMode) {
        synchronized (FontSettings.class) {
            // Masking drops the type bits and any others: a uiMode of UI_MODE_TYPE_NORMAL |
            // UI_MODE_NIGHT_YES stores just UI_MODE_NIGHT_YES.
            sUiMode = uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
    }
}
