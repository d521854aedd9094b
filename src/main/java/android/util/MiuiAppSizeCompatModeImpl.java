/*
 * Stores size-compat system properties in static flags at class load and answers feature queries
 * from them. It also checks activity class names against a fixed list that selects max-bounds
 * fullscreen. getInstance keeps its own lazily created instance, separate from the registry
 * provider's. Because every flag is static, both instances report the same values. isEnabled
 * returns the compat-enable property on its own, without the optimization flag.
 */
package android.util;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class MiuiAppSizeCompatModeImpl implements MiuiAppSizeCompatModeStub {
    private static final String CHARACTERISTICS = "ro.build.characteristics";
    private static boolean EMBEDDED_CENTER_ENABLED = false;
    private static boolean ENABLED = false;
    private static final int FOLD_DEVICE_TYPE = 2;
    private static final int FOLD_STATE_EXPAND = 1;
    private static final int FOLD_STATE_FOLDED = 2;
    private static final int FOLD_STATE_UNKNOWN = 0;
    private static boolean IS_FOLD_SCREEN_DEVICE = false;
    private static boolean IS_MIUI_OPTIMIZATION = false;
    private static boolean IS_MMI_RUNNING = false;
    private static boolean IS_TABLET = false;
    /**
     * Filled only in the static initializer and read only by shouldUseMaxBoundsFullscreen; it is
     * not changed afterwards.
     */
    private static final ArrayList<String> MAX_BOUNDS_FULLSCREEN_LIST;
    private static boolean MIUIMULTIWIN_ENABLED = false;
    private static final String MIUI_COMPAT_ENABLE = "ro.config.miui_compat_enable";
    private static final String MIUI_COMPAT_LOG = "ro.config.miui_compat_log";
    private static boolean MIUI_COMPAT_LOG_SWITCH = false;
    private static final String MIUI_CTS = "ro.miui.cts";
    private static final String MIUI_EMBEDDED_COMPAT_ENABLE = "ro.config.miui_embedded_compat_enable";
    private static final String MIUI_MULTIWINDOW_OPTIMIZATION = "ro.config.miui_multiwindow_optimization";
    private static final String MIUI_OPTIMIZATION = "persist.sys.miui_optimization";
    /**
     * Lock that guards creation of sSingleInstance in getInstance.
     */
    private static final Object M_LOCK = new Object();
    private static final String MMITEST = "runtime.mmitest.isrunning";
    private static final String MUILTDISPLAY_TYPE = "persist.sys.muiltdisplay_type";
    private static final String TABLET = "tablet";
    /**
     * Volatile, so a thread that sees a non-null reference also sees the fully built object, as
     * double-checked locking in getInstance requires.
     */
    private static volatile MiuiAppSizeCompatModeImpl sSingleInstance;

    static {
        IS_FOLD_SCREEN_DEVICE = false;
        ENABLED = false;
        EMBEDDED_CENTER_ENABLED = false;
        MIUI_COMPAT_LOG_SWITCH = false;
        IS_TABLET = false;
        IS_MMI_RUNNING = false;
        MIUIMULTIWIN_ENABLED = false;
        IS_MIUI_OPTIMIZATION = false;
        sSingleInstance = null;
        // Activities whose component name selects max-bounds fullscreen
        MAX_BOUNDS_FULLSCREEN_LIST = new ArrayList<>();
        MAX_BOUNDS_FULLSCREEN_LIST.add("com.tencent.mm/.plugin.voip.ui.VideoActivity");
        // MIUI optimization defaults to on unless this is a CTS build
        boolean isCts = "1".equals(SystemProperties.get(MIUI_CTS));
        // A set optimization property overrides the CTS-derived default in either direction.
        IS_MIUI_OPTIMIZATION = SystemProperties.getBoolean(MIUI_OPTIMIZATION, !isCts);
        // The device counts as fold-screen when the display-type property equals 2; an unset
        // property reads as 0.
        IS_FOLD_SCREEN_DEVICE = SystemProperties.getInt(MUILTDISPLAY_TYPE, 0) == FOLD_DEVICE_TYPE;
        ENABLED = SystemProperties.getBoolean(MIUI_COMPAT_ENABLE, false);
        EMBEDDED_CENTER_ENABLED = SystemProperties.getBoolean(MIUI_EMBEDDED_COMPAT_ENABLE, false);
        MIUI_COMPAT_LOG_SWITCH = SystemProperties.getBoolean(MIUI_COMPAT_LOG, false);
        IS_TABLET = TABLET.equals(SystemProperties.get(CHARACTERISTICS, ""));
        // Only the exact string "true" marks the test as running; an unset property falls back to
        // "false".
        IS_MMI_RUNNING = SystemProperties.get(MMITEST, "false").equals("true");
        MIUIMULTIWIN_ENABLED = SystemProperties.getBoolean(MIUI_MULTIWINDOW_OPTIMIZATION, false);
    }

    /**
     * The first null test skips the lock once the instance exists. The second test, made under
     * M_LOCK, stops two racing threads from both creating an instance.
     */
    public static MiuiAppSizeCompatModeImpl getInstance() {
        if (sSingleInstance == null) {
            synchronized (M_LOCK) {
                if (sSingleInstance == null) {
                    sSingleInstance = new MiuiAppSizeCompatModeImpl();
                }
            }
        }
        return sSingleInstance;
    }

    public boolean isMiuiCompatLogSwitch() {
        return MIUI_COMPAT_LOG_SWITCH;
    }

    public boolean isEmbeddedCenterEnabled() {
        return EMBEDDED_CENTER_ENABLED;
    }

    public boolean isEnabled() {
        return ENABLED;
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

    /**
     * A null or empty name gives false. Matching is by substring, so any name that contains an
     * entry also matches, such as the entry followed by a suffix. The first match returns true.
     */
    public boolean shouldUseMaxBoundsFullscreen(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        Iterator<String> it = MAX_BOUNDS_FULLSCREEN_LIST.iterator();
        while (it.hasNext()) {
            String item = it.next();
            if (className.contains(item)) {
                return true;
            }
        }
        return false;
    }
}
