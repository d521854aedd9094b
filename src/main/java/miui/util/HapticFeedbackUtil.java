/*
 * Plays a predefined vibration for an effect constant, optionally gated by the user's haptic
 * feedback setting. The flag bit is stripped before the id goes to VibrateUtils.
 */
package miui.util;

import android.content.Context;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * Plays haptic feedback effects on linear-motor devices. An effect constant carries the flag bit
 * 0x10000000 above its effect id.
 */
public class HapticFeedbackUtil {
    private static final int FLAG_MIUI_HAPTIC = 0x10000000;

    private final Context mContext;
    /**
     * When true, performHapticFeedback checks HAPTIC_FEEDBACK_ENABLED unless the call is forced.
     */
    private final boolean mSetting;

    /**
     * With setting true, the user's haptic-feedback setting is honoured.
     */
    public HapticFeedbackUtil(Context context, boolean setting) {
        mContext = context;
        mSetting = setting;
    }

    /**
     * True on a linear motor for a constant that carries the haptic flag bit.
     */
    public static boolean isSupportLinearMotorVibrate(int effectId) {
        // The motor type comes from a system property read on every call.
        return "linear".equals(SystemProperties.get("sys.haptic.motor", ""))
                && (effectId & FLAG_MIUI_HAPTIC) != 0;
    }

    /**
     * Vibrates the effect the constant names, unless the setting is honoured, the call is not
     * forced, and the user turned haptic feedback off.
     */
    public boolean performHapticFeedback(int effectId, boolean always) {
        if (mSetting && !always && Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 0) {
            return false;
        }
        Vibrator vibrator = mContext.getSystemService(Vibrator.class);
        // Clearing the flag leaves only the effect id: 0x10000003 becomes 3.
        vibrator.vibrate(VibrateUtils.getVibrationEffect(effectId & ~FLAG_MIUI_HAPTIC));
        return true;
    }
}
