/*
 * Keeps one counter in the secure settings table, read and written through the current
 * application's content resolver, so the value survives process restarts.
 */
package miui.app;

import android.app.ActivityThread;
import android.provider.Settings;

/**
 * Freeform-window state that persists across restarts.
 */
public class MiuiFreeFormManager {
    private static final String KEY_FIRST_USE_TIP_CONFIRM_TIMES = "first_use_tip_confirm_times";

    private MiuiFreeFormManager() {
    }

    /**
     * How often the user confirmed the first-use tip; 0 at first.
     */
    public static int getFirstUseTipConfirmTimes() {
        return Settings.Secure.getInt(ActivityThread.currentApplication().getContentResolver(),
                KEY_FIRST_USE_TIP_CONFIRM_TIMES, 0);
    }

    /**
     * Stores the value exactly as given, with no range check; the getter returns it until the next
     * put.
     */
    public static void setFirstUseTipConfirmTimes(int times) {
        Settings.Secure.putInt(ActivityThread.currentApplication().getContentResolver(),
                KEY_FIRST_USE_TIP_CONFIRM_TIMES, times);
    }
}
