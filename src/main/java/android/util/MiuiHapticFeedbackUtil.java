/*
 * Triggers a short haptic pulse. It prefers HapticFeedbackUtilStub's linear-motor feedback and
 * falls back to a plain Vibrator buzz when the stub reports that the constant is unsupported.
 */
package android.util;

import android.content.Context;
import android.os.Vibrator;

public class MiuiHapticFeedbackUtil {
    private static final int FLAG_MIUI_HAPTIC = 0x10000000;
    private static final int VIBRATE_ID_MESH_NORMAL = 5;
    /**
     * 0x10000000 | 5 = 0x10000005, the constant that the one-argument doVibrate passes.
     */
    public static final int FLAG_MIUI_HAPTIC_MESH_NORMAL = FLAG_MIUI_HAPTIC
            | VIBRATE_ID_MESH_NORMAL;
    private static final int VIBRATE_LIGHT_TIME = 4;

    public static void doVibrate(Context context) {
        doVibrate(context, FLAG_MIUI_HAPTIC_MESH_NORMAL, false);
    }

    public static void doVibrate(Context context, int hapticFeedbackConstant, boolean attach) {
        if (HapticFeedbackUtilStub.getInstance().isSupportLinearMotorVibrate(hapticFeedbackConstant)) {
            HapticFeedbackUtilStub.getInstance().performHapticFeedback(context, false, hapticFeedbackConstant, attach);
        } else {
            // The fallback ignores hapticFeedbackConstant and attach and always vibrates for
            // VIBRATE_LIGHT_TIME milliseconds.
            vibrateLight(context);
        }
    }

    private static void vibrateLight(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Does nothing if the context returns no vibrator service.
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_LIGHT_TIME);
        }
    }
}
