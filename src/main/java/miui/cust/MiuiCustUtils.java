/*
 * Creates objects reflectively through a class's no-arg constructor, turning any reflection
 * failure into a logged error and a null result.
 */
package miui.cust;

import android.util.Log;

/**
 * Makes the vendor's customisation objects.
 */
public class MiuiCustUtils {
    private static final String TAG = "MiuiCustUtils";

    private MiuiCustUtils() {
    }

    /**
     * A new instance made by the class's no-arg constructor, or null when that fails.
     */
    public static Object createObj(Class<?> clazz) {
        try {
            // A constructor that throws surfaces as InvocationTargetException, which also yields
            // null; a null class throws instead.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + clazz, e);
            return null;
        }
    }
}
