/*
 * Tests the settings stub. onSettingMutate keeps a history of changes to refresh-rate settings
 * only, capped at 30 entries, which dumpLocked prints under a header. isMiuiPublicSystemSettings
 * accepts listed keys. loadMiuiDefaultRingtoneSettings inserts default ringtone and alarm URIs
 * through a given statement, but only for system properties that are set.
 */
package android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsImplTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
    }

    /**
     * Dumps the history, checks and removes the header line, and returns one entry per line.
     */
    private static List<String> historyLines() {
        StringWriter out = new StringWriter();
        SettingsStub.get().dumpLocked(0, new PrintWriter(out, true));
        List<String> lines = new ArrayList<>(List.of(out.toString().split("\n")));
        assertEquals("History of refresh rate", lines.remove(0));
        return lines;
    }

    @Test
    public void refreshRateChangesAreKept() {
        SettingsStub settings = SettingsStub.get();
        settings.onSettingMutate(0, 0, "peak_refresh_rate", "120", "com.android.settings");
        List<String> lines = historyLines();
        assertTrue(lines.get(lines.size() - 1).contains(
                "userId:0, name:peak_refresh_rate, value:120, defaultValue:, packageName:com.android.settings"));

        // screen_brightness is not a refresh-rate setting, so it must not appear in the history.
        settings.onSettingMutate(0, 0, "screen_brightness", "10", "com.android.settings");
        for (int i = 0; i < 32; i++) {
            settings.onSettingMutate(0, 0, "min_refresh_rate", "v" + i, "p");
        }
        lines = historyLines();
        // 1 peak entry plus 32 min entries makes 33. With a cap of 30 the three oldest go (the
        // peak entry, v0 and v1), leaving v2 first and v31 last.
        assertEquals(30, lines.size());
        assertTrue(lines.get(0).contains("value:v2,"));
        assertTrue(lines.get(29).contains("value:v31,"));
        assertFalse(String.join("\n", lines).contains("screen_brightness"));
    }

    @Test
    public void publicSystemSettings() {
        // The font-weight key is public, a stock key such as screen_brightness is not, and the
        // PackageInfo is empty in both cases.
        assertTrue(SettingsStub.get().isMiuiPublicSystemSettings(new PackageInfo(), "key_miui_font_weight_scale"));
        assertFalse(SettingsStub.get().isMiuiPublicSystemSettings(new PackageInfo(), "screen_brightness"));
    }

    @Test
    public void defaultRingtonesAreLoaded() {
        // An in-memory database whose unique name column plus INSERT OR IGNORE means a repeated
        // load adds no duplicates.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE system(name TEXT UNIQUE, value TEXT)");
        SQLiteStatement stmt = db.compileStatement("INSERT OR IGNORE INTO system(name,value) VALUES(?,?)");
        SettingsStub.get().loadMiuiDefaultRingtoneSettings(stmt, mApp);
        try (Cursor none = db.rawQuery("SELECT name FROM system", null)) {
            // Without the ringtone and alarm properties, nothing is inserted.
            assertEquals(0, none.getCount());
        }

        ShadowSystemProperties.override("ro.config.ringtone", "Ring.ogg");
        ShadowSystemProperties.override("ro.config.alarm_alert", "Alarm.ogg");
        SettingsStub.get().loadMiuiDefaultRingtoneSettings(stmt, mApp);
        try (Cursor rows = db.rawQuery("SELECT name, value FROM system ORDER BY name", null)) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals("alarm_alert", rows.getString(0));
            // Ordered by name, the alarm row ends with the alarms path of Alarm.ogg. The ringtone
            // row is a file: URI ending in the ringtones path of Ring.ogg.
            assertTrue(rows.getString(1).endsWith("/media/audio/alarms/Alarm.ogg"));
            rows.moveToNext();
            assertEquals("ringtone", rows.getString(0));
            assertTrue(rows.getString(1).startsWith("file:"));
            assertTrue(rows.getString(1).endsWith("/media/audio/ringtones/Ring.ogg"));
        }
        db.close();
    }
}
