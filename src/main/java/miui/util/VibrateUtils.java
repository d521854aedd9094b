/*
 * Turns effect ids into predefined vibration effects and packs an id with its scale into a
 * comma-separated reason string.
 */
package miui.util;

import android.os.VibrationEffect;

/**
 * Vibration effects by id, and the reason text that tells the vibrator service which effect and
 * scale an overlay stands for.
 */
public class VibrateUtils {

    /**
     * The predefined effect with this id: 0-5 are Android's predefined effects, 6-20 its ringtone
     * range.
     */
    public static VibrationEffect getVibrationEffect(int id) {
        return VibrationEffect.createPredefined(id);
    }

    /**
     * The effect id and its scale, as "id,scale" (e.g. "3,1.0").
     */
    public static String packEffectToReason(int id, double scale) {
        // The double prints in Java's default form, so scale 0.5 for id 3 gives "3,0.5".
        return id + "," + scale;
    }
}
