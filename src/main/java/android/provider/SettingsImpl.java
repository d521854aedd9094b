/*
 * Implements the SettingsStub hooks, mostly by delegating to MiuiSettings and
 * SettingProviderHelper. When a setting mutates, onSettingMutate passes it to
 * recordRefreshRateChange, which stores only names in REFRESH_RATE_SETTING into the shared
 * SettingsHistory. dumpLocked later prints that same history. logAtSettingsChanged logs changes to
 * shortcut keys together with the calling package.
 */
package android.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteStatement;
import android.util.Slog;

import java.io.PrintWriter;

import miui.provider.SettingProviderHelper;

public class SettingsImpl extends SettingsStub {
    private static final String TAG = "SettingsProvider";

    public static SettingsImpl get() {
        // Casts whatever SettingsStub.get returns, so a registered stub of another type throws
        // ClassCastException here.
        return (SettingsImpl)SettingsStub.get();
    }

    private void recordRefreshRateChange(int userId, int type, String name, String value, String packageName) {
        if (MiuiSettings.REFRESH_RATE_SETTING.contains(name)) {
            Slog.i(TAG, "refresh rate settings changed");
            // The history's default value is always recorded as an empty string for these entries.
            SettingsHistory.getInstance().recordSetting(userId, name, value, "", packageName);
        }
    }

    public void dumpLocked(int userIndex, PrintWriter pw) {
        // Prints every recorded refresh-rate change, each line tagged with its own userId.
        SettingsHistory.getInstance().dump(pw, "refresh rate");
    }

    public void getMiuiConfigurationForUser(ContentResolver resolver, Configuration config, int userId) {
        MiuiSettings.getConfigurationForUser(resolver, config, userId);
    }

    public boolean isMiuiPublicSystemSettings(PackageInfo packageInfo, String key) {
        return MiuiSettings.System.isMiuiPublicSettings(packageInfo, key);
    }

    public void loadMiuiDefaultRingtoneSettings(SQLiteStatement stmt, Context context) {
        SettingProviderHelper.loadDefaultRingtoneSettings(stmt, context);
    }

    public void logAtSettingsChanged(ContentResolver resolver, String name, String value) {
        if (MiuiSettings.Key.isMiuiShortcut(name)) {
            StringBuilder sb = new StringBuilder();
            sb.append("name:").append(name).append(" has changed to ").append(value)
                .append(", because ").append(resolver.getAttributionSource().getPackageName());
            Slog.i(TAG, sb.toString());
        }
    }

    public void onSettingMutate(int userId, int type, String name, String value, String packageName) {
        recordRefreshRateChange(userId, type, name, value, packageName);
    }
}
