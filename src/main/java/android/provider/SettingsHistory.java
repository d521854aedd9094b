/*
 * Keeps a fixed-size ring buffer of recent setting changes in one process-wide instance and prints
 * it oldest-first. recordSetting writes into the slot at mHistoryIndex and then advances the index
 * modulo the capacity, so the index always names the oldest entry or the next empty slot. dump
 * starts its walk from that same index, so the two methods share the index and the array.
 */
package android.provider;

import android.app.ActivityManager;

import java.io.PrintWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class SettingsHistory {
    public static final String TAG = "SettingsHistory";
    /**
     * Capacity on low-RAM devices; the other constant is used otherwise, and the choice is made
     * once in the constructor.
     */
    private static final int SETTINGS_HISTORY_COUNT_FOR_LOW_RAM_DEVICE = 10;
    private static final int SETTINGS_HISTORY_COUNT_FOR_HIGH_RAM_DEVICE = 30;

    private final int mSettingsHistoryCount;
    private final SimpleDateFormat mDateFormat;
    private int mHistoryIndex;
    private Setting[] mSettings;

    private static class Inner {
        /**
         * Built when Inner is first initialized, which the JVM defers until getInstance first
         * reads this field.
         */
        private static final SettingsHistory settingsHistory = new SettingsHistory();
    }

    private SettingsHistory() {
        mSettingsHistoryCount = ActivityManager.isLowRamDeviceStatic()
                ? SETTINGS_HISTORY_COUNT_FOR_LOW_RAM_DEVICE
                : SETTINGS_HISTORY_COUNT_FOR_HIGH_RAM_DEVICE;
        mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        mHistoryIndex = 0;
        mSettings = new Setting[mSettingsHistoryCount];
    }

    public static SettingsHistory getInstance() {
        return Inner.settingsHistory;
    }

    public void dump(PrintWriter pw, String tag) {
        pw.println("History of " + tag);
        // Walk the ring buffer starting at the oldest entry.
        for (int i = 0; i < mSettingsHistoryCount; i++) {
            // With capacity 10 and index 3, this reads slots 3 through 9 and then 0 through 2,
            // oldest to newest.
            Setting s = mSettings[(mHistoryIndex + i) % mSettingsHistoryCount];
            // Slots stay null until the buffer has wrapped once, so fewer than capacity records
            // print fewer lines.
            if (s != null) {
                pw.println(mDateFormat.format(new Date(s.timesTamp))
                        + " userId:" + s.userId
                        + ", name:" + s.name
                        + ", value:" + s.value
                        + ", defaultValue:" + s.defaultValue
                        + ", packageName:" + s.packageName);
            }
        }
    }

    public Setting recordSetting(int userId, String name, String value, String defaultValue, String packageName) {
        // An occupied slot's Setting object is overwritten in place, so a Setting returned earlier
        // changes once the buffer wraps back to its slot.
        if (mSettings[mHistoryIndex] != null) {
            mSettings[mHistoryIndex].timesTamp = System.currentTimeMillis();
            mSettings[mHistoryIndex].userId = userId;
            mSettings[mHistoryIndex].name = name;
            mSettings[mHistoryIndex].value = value;
            mSettings[mHistoryIndex].defaultValue = defaultValue;
            mSettings[mHistoryIndex].packageName = packageName;
        } else {
            mSettings[mHistoryIndex] = new Setting(System.currentTimeMillis(), userId, name, value,
                    defaultValue, packageName);
        }
        Setting s = mSettings[mHistoryIndex];
        // With capacity 30 and index 29, the index wraps to 0, so the next write replaces the
        // oldest entry.
        mHistoryIndex = (mHistoryIndex + 1) % mSettingsHistoryCount;
        return s;
    }

    public static final class Setting {
        private long timesTamp;
        private int userId;
        private String name;
        private String value;
        private String defaultValue;
        private String packageName;

        public Setting(long timesTamp, int userId, String name, String value, String defaultValue, String packageName) {
            this.timesTamp = timesTamp;
            this.userId = userId;
            this.name = name;
            this.value = value;
            this.defaultValue = defaultValue;
            this.packageName = packageName;
        }
    }
}
