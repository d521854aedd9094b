/*
 * Stand-in for the host framework's hook type android.provider.SettingsStub (the settings
 * provider's hooks).
 */
package android.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteStatement;

import com.miui.base.MiuiStubRegistry;

import java.io.PrintWriter;

public abstract class SettingsStub {

    protected SettingsStub() {
    }

    public static SettingsStub get() {
        return MiuiStubRegistry.get(SettingsStub.class);
    }

    public void dumpLocked(int userIndex, PrintWriter pw) {
    }

    public void getMiuiConfigurationForUser(ContentResolver resolver, Configuration config, int userId) {
    }

    public boolean isMiuiPublicSystemSettings(PackageInfo packageInfo, String key) {
        return false;
    }

    public void loadMiuiDefaultRingtoneSettings(SQLiteStatement stmt, Context context) {
    }

    public void logAtSettingsChanged(ContentResolver resolver, String name, String value) {
    }

    public void onSettingMutate(int userId, int type, String name, String value, String packageName) {
    }
}
