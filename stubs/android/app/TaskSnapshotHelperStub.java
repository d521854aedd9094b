/*
 * Stand-in for the host framework's hook type android.app.TaskSnapshotHelperStub.
 */
package android.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miui.base.MiuiStubRegistry;

public interface TaskSnapshotHelperStub {

    static TaskSnapshotHelperStub get() {
        return MiuiStubRegistry.get(TaskSnapshotHelperStub.class);
    }

    default long shouldDelay(Context context, String name, String launchingPkg) {
        return 0;
    }

    default long delayTime(String name) {
        return 0;
    }

    default boolean ensureEnable(Context context, String name, String topActivity) {
        return false;
    }

    default boolean ensureEnable(Context context, String name) {
        return false;
    }

    default boolean ensureSysLite(Context context) {
        return false;
    }

    default boolean handleAppNoSw(String name) {
        return false;
    }

    default boolean isWhiteListNoSWApp(String name) {
        return false;
    }

    default boolean isMiuiHome(String name) {
        return false;
    }

    default boolean checkExpired(String name, long now, long lastUpdateTime) {
        return false;
    }

    default void destroyQS(int userId) {
    }

    default Drawable setBackgroundWithQS(Context context, int userId) {
        return null;
    }

    default Drawable getThirdAppDefaultStartingWindow(String pkgName) {
        return null;
    }
}
