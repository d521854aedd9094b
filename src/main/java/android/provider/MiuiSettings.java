package android.provider;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import java.util.Collections;
import java.util.Set;

/**
 * The vendor's settings and what it knows about them.
 */
public class MiuiSettings {

    /** The settings that change the display's refresh rate. */
    public static final Set<String> REFRESH_RATE_SETTING =
            Set.of(Settings.System.PEAK_REFRESH_RATE, Settings.System.MIN_REFRESH_RATE);

    /**
     * The host fills its vendor part of the configuration here; Android's Configuration has no
     * such part, so there is nothing to fill.
     */
    static void getConfigurationForUser(ContentResolver resolver, Configuration config, int userId) {
    }

    public static class System {
        /** Vendor System settings that app processes read. */
        private static final Set<String> PUBLIC_SETTINGS = Set.of("key_miui_font_weight_scale");

        public static boolean isMiuiPublicSettings(PackageInfo packageInfo, String key) {
            return PUBLIC_SETTINGS.contains(key);
        }
    }

    public static class Key {
        /** Shortcut settings; none is named yet. */
        private static final Set<String> SHORTCUTS = Collections.emptySet();

        public static boolean isMiuiShortcut(String name) {
            return SHORTCUTS.contains(name);
        }
    }
}
