/*
 * Holds static knowledge about vendor settings and reads per-module cloud data from a content
 * provider. SettingsCloudData queries one URI per module, parses each row's data column as JSON
 * and returns the first row holding the key, and getCloudDataString builds on that lookup.
 */
package android.provider;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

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
            // The answer depends only on key; packageInfo is not consulted, so every package gets
            // the same result.
            return PUBLIC_SETTINGS.contains(key);
        }
    }

    public static class Key {
        /** Shortcut settings; none is named yet. */
        private static final Set<String> SHORTCUTS = Collections.emptySet();

        public static boolean isMiuiShortcut(String name) {
            // SHORTCUTS is empty, so this returns false for every name.
            return SHORTCUTS.contains(name);
        }
    }

    public static class SettingsCloudData {
        private static final String AUTHORITY_URI = "content://settingscloud/";
        private static final String COLUMN_DATA = "data";

        /**
         * The first row of the module's cloud data whose object holds key, or null.
         */
        public static CloudData getCloudDataSingle(ContentResolver resolver, String module, String key, String def,
                boolean unused) throws JSONException {
            try (Cursor cursor = resolver.query(Uri.parse(AUTHORITY_URI + module),
                    new String[] {COLUMN_DATA}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    // A row that is not valid JSON throws JSONException out of the method instead
                    // of being skipped; def and the last argument play no part in this lookup.
                    CloudData data = new CloudData(cursor.getString(0));
                    if (data.json().has(key)) {
                        return data;
                    }
                }
            }
            return null;
        }

        /**
         * The value of key in the module's cloud data as text, or def.
         */
        public static String getCloudDataString(ContentResolver resolver, String module, String key, String def)
                throws JSONException {
            CloudData data = getCloudDataSingle(resolver, module, key, def, false);
            // The row's JSON is parsed again here; a stored number 5 comes back as "5", and when
            // no row holds the key the result is def.
            return data != null ? data.json().get(key).toString() : def;
        }

        public static class CloudData {
            private final String mData;

            CloudData(String data) {
                mData = data;
            }

            public JSONObject json() throws JSONException {
                // Parses mData anew on every call; nothing is cached, so each call builds a
                // separate object.
                return new JSONObject(mData);
            }

            @Override
            public String toString() {
                return mData;
            }
        }
    }
}
