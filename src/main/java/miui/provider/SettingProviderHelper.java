/*
 * Writes the default ringtone, notification and alarm sound rows into the settings database. It
 * uses a caller-prepared statement with two parameters and takes each file name from a system
 * property.
 */
package miui.provider;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemProperties;
import android.provider.Settings;

import java.io.File;

/**
 * Default rows of the settings database.
 */
public class SettingProviderHelper {
    /**
     * Pairs each settings key with its folder under media/audio; the key also forms the name of
     * the ro.config property that is read.
     */
    private static final String[][] DEFAULT_SOUNDS = {
            {Settings.System.RINGTONE, "ringtones"},
            {Settings.System.NOTIFICATION_SOUND, "notifications"},
            {Settings.System.ALARM_ALERT, "alarms"},
    };

    /**
     * For each default sound that the device names in ro.config.&lt;setting&gt;, binds the setting's
     * name and the file URI of that sound in the system's media folder, and executes the
     * statement. An unnamed sound gets no row.
     */
    public static void loadDefaultRingtoneSettings(SQLiteStatement stmt, Context context) {
        for (String[] sound : DEFAULT_SOUNDS) {
            String fileName = SystemProperties.get("ro.config." + sound[0]);
            if (fileName.isEmpty()) {
                continue;
            }
            // A property value "A.ogg" for alarms gives media/audio/alarms/A.ogg under the system
            // root directory.
            File file = new File(Environment.getRootDirectory(), "media/audio/" + sound[1] + "/" + fileName);
            // The same statement runs once per sound, so both parameters are bound again before
            // each execute and replace the previous row's values.
            stmt.bindString(1, sound[0]);
            stmt.bindString(2, Uri.fromFile(file).toString());
            stmt.execute();
        }
    }
}
