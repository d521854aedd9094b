/*
 * Reads device and feature system properties once, in the static initializer, and exposes them
 * through plain getters, so the values stay fixed for the life of the process. isEnabled and
 * isDialogEnabled also require the optimization flag. When optimization is off, both report false
 * whatever their own properties say.
 */
package android.util;

import android.os.SystemProperties;

public class MiuiAppContinuityImpl implements MiuiAppContinuityStub {
    private static final String CHARACTERISTICS = "ro.build.characteristics";
    private static final String CONTINUITY_DIALOG_ENABLE = "ro.config.miui_continuity_dialog";
    private static boolean DIALOG_ENABLED = false;
    private static boolean ENABLED = false;
    private static final int FOLD_DEVICE_TYPE = 2;
    private static final int FOLD_STATE_EXPAND = 1;
    private static final int FOLD_STATE_FOLDED = 2;
    private static final int FOLD_STATE_UNKNOWN = 0;
    private static boolean IS_FOLD_SCREEN_DEVICE = false;
    private static boolean IS_MIUI_OPTIMIZATION = false;
    private static boolean IS_MMI_RUNNING = false;
    private static boolean IS_TABLET = false;
    private static boolean MIUIMULTIWIN_ENABLED = false;
    private static final String MIUI_CONTINUITY_ENABLE = "ro.config.miui_continuity_enable";
    private static final String MIUI_CONTINUITY_LOG = "ro.config.miui_continuity_log";
    private static boolean MIUI_CONTINUITY_LOG_SWITCH = false;
    private static final String MIUI_CTS = "ro.miui.cts";
    public static final String MIUI_DYNAMIC_DPI_RELAUNCH = "miui.dynamic_dpi_relaunch";
    private static final String MIUI_MULTIWINDOW_OPTIMIZATION = "ro.config.miui_multiwindow_optimization";
    private static final String MIUI_OPTIMIZATION = "persist.sys.miui_optimization";
    public static final String MIUI_SUPPORT_APP_CONTINUITY = "miui.supportAppContinuity";
    private static final String MMITEST = "runtime.mmitest.isrunning";
    private static final String MUILTDISPLAY_TYPE = "persist.sys.muiltdisplay_type";
    private static final String TABLET = "tablet";

    static {
        // These false assignments are replaced by the property reads below.
        IS_FOLD_SCREEN_DEVICE = false;
        ENABLED = false;
        DIALOG_ENABLED = false;
        MIUI_CONTINUITY_LOG_SWITCH = false;
        IS_TABLET = false;
        IS_MMI_RUNNING = false;
        MIUIMULTIWIN_ENABLED = false;
        IS_MIUI_OPTIMIZATION = false;
        // MIUI optimization defaults to on unless this is a CTS build
        boolean isCts = "1".equals(SystemProperties.get(MIUI_CTS));
        // An explicit value of the optimization property overrides this default in either
        // direction.
        IS_MIUI_OPTIMIZATION = SystemProperties.getBoolean(MIUI_OPTIMIZATION, !isCts);
        // The device counts as fold-screen only when the display-type property equals 2. An unset
        // property reads as 0, which gives false.
        IS_FOLD_SCREEN_DEVICE = SystemProperties.getInt(MUILTDISPLAY_TYPE, 0) == FOLD_DEVICE_TYPE;
        ENABLED = SystemProperties.getBoolean(MIUI_CONTINUITY_ENABLE, false);
        DIALOG_ENABLED = SystemProperties.getBoolean(CONTINUITY_DIALOG_ENABLE, false);
        MIUI_CONTINUITY_LOG_SWITCH = SystemProperties.getBoolean(MIUI_CONTINUITY_LOG, false);
        // The characteristics value must equal "tablet" exactly; a comma-separated value that
        // includes it does not match.
        IS_TABLET = TABLET.equals(SystemProperties.get(CHARACTERISTICS, ""));
        // Only the exact string "true" counts, and an unset property defaults to "false".
        IS_MMI_RUNNING = SystemProperties.get(MMITEST, "false").equals("true");
        MIUIMULTIWIN_ENABLED = SystemProperties.getBoolean(MIUI_MULTIWINDOW_OPTIMIZATION, false);
    }

    public boolean isMiuiContinuityLogSwitch() {
        return MIUI_CONTINUITY_LOG_SWITCH;
    }

    public boolean isEnabled() {
        // Example: with the continuity property true but the optimization property false, this
        // returns false.
        return ENABLED && IS_MIUI_OPTIMIZATION;
    }

    public boolean isDialogEnabled() {
        return DIALOG_ENABLED && IS_MIUI_OPTIMIZATION;
    }

    public boolean isTablet() {
        return IS_TABLET;
    }

    public boolean isFoldScreenDevice() {
        return IS_FOLD_SCREEN_DEVICE;
    }

    public boolean isMiuiMultiwinEnabled() {
        return MIUIMULTIWIN_ENABLED;
    }

    public boolean isMmiRunning() {
        return IS_MMI_RUNNING;
    }
}
