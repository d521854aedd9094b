/*
 * Reads each device feature as the system property ro.config.<name> and caches nothing between
 * calls.
 */
package miui.util;

import android.os.SystemProperties;

/**
 * Device features, read from the device's read-only configuration properties on each call.
 */
public class FeatureParser {
    private static final String PREFIX = "ro.config.";

    public static boolean getBoolean(String name, boolean defaultValue) {
        return SystemProperties.getBoolean(PREFIX + name, defaultValue);
    }

    /**
     * The feature's text, or null when the device names none.
     */
    public static String getString(String name) {
        String value = SystemProperties.get(PREFIX + name);
        // An unset property reads as empty, so an empty value and a missing one both give null.
        return value.isEmpty() ? null : value;
    }
}
