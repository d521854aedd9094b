/*
 * Provides one process-wide instance of an embedding-window interface whose default methods all
 * report the feature as off. get() hands out an instance built once by a nested holder, which
 * loads an implementation class by name through this interface's class loader. If there is no
 * ActivityThread or the load fails, an anonymous instance that keeps every default is used
 * instead. IS_TABLET and IS_FOLD read system properties once, when the interface is initialized.
 */
package miui.window;

import android.app.ActivityThread;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.SystemProperties;
import android.view.DisplayInfo;

import java.util.Collections;
import java.util.Map;

public interface MiuiEmbeddingWindowStub {

    String RESULT_MID_REGION = "RESULT_MID_REGION";

    String RESULT_MAPPING_HOT_REGION = "RESULT_MAPPING_HOT_REGION";

    String RESULT_IS_NEED_EVENT_MAPPING = "RESULT_IS_NEED_EVENT_MAPPING";

    /**
     * An exact match is required, and an unset property reads as "" so the result is false.
     */
    boolean IS_TABLET = "tablet".equals(SystemProperties.get("ro.build.characteristics", ""));

    private static boolean initIsFold() {
        // An absent property reads as 0, so only an explicit value of 2 counts as a fold.
        int muiltType = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0);
        return muiltType == 2;
    }

    boolean IS_FOLD = initIsFold();

    /**
     * The holder class initializes on the first call, so the reflective lookup runs once and later
     * calls return the same object.
     */
    static MiuiEmbeddingWindowStub get() {
        return SingletonHolder.INSTANCE;
    }

    default boolean enable() {
        return false;
    }

    default void initSystemRules() {

    }

    default boolean sandboxDisplayInfo(DisplayInfo mutableDisplayInfo, Resources res) {
        return false;
    }

    default boolean overrideDisplayRotation(DisplayInfo mutableDisplayInfo) {
        return false;
    }

    default Map getEmbeddedApps() {
        // This shared map is immutable, so callers must not add entries to it.
        return Collections.EMPTY_MAP;
    }

    default boolean setEmbeddedEnable(String packageName, boolean enable) {
        return false;
    }

    default boolean isEmbeddingEnabledForPackage(String packageName) {
        return false;
    }

    default boolean setEmbeddingHomePage(IBinder hostToken) {
        return false;
    }

    default boolean isDisableSensor(String packageName) {
        return false;
    }

    default boolean isAppNeedRelaunch(String packageName) {
        // Unlike the other queries, this defaults to true, so every package is treated as needing
        // a relaunch.
        return true;
    }

    final class SingletonHolder {

        private static final String STUB_IMPL = "com.miui.window.MiuiEmbeddingWindow";
        private static final MiuiEmbeddingWindowStub INSTANCE = getStub();

        private static MiuiEmbeddingWindowStub getStub() {
            try {
                ActivityThread activityThread = ActivityThread.currentActivityThread();
                if (activityThread != null) {
                    ClassLoader classLoader = MiuiEmbeddingWindowStub.class.getClassLoader();
                    if (classLoader != null) {
                        // Initialization runs the class's static initializers, and the class must
                        // have an accessible no-argument constructor. A class that does not
                        // implement this interface fails the cast and falls back.
                        return (MiuiEmbeddingWindowStub) Class.forName(STUB_IMPL, true, classLoader).newInstance();
                    }
                }
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException |
                     ClassCastException ignored) {}
            // Fallback
            return new MiuiEmbeddingWindowStub() {};
        }
    }
}
