/*
 * Turns short single-step vibrations into device-specific effects. obtainStepSegment takes the
 * first step of a composed effect. overlayByMiui decides whether that step qualifies, by its
 * duration, the motor type, a package list and a feature flag. obtainOverlayVibrationEffect and
 * obtainVibrationReason both map the step's duration to an effect id through obtainId; the reason
 * also folds in a strength scale derived from the amplitude. Only overlayByMiui tolerates a null
 * segment.
 */
package android.os;

import android.content.res.Resources;
import android.miui.R;
import android.os.vibrator.StepSegment;
import android.os.vibrator.VibrationEffectSegment;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import miui.util.VibrateUtils;

public class VibratorStubImpl implements VibratorStub {
    /**
     * Both flags are read once from system properties when the class loads.
     */
    private static final boolean LINEAR_MOTOR;
    private static final boolean INFINITE_LEVEL;
    /**
     * Loaded lazily on the first qualifying overlayByMiui call; null means the resources have not
     * been read yet, and the device flag is loaded in the same step.
     */
    private List<String> VIBRATE_CONVERT_PACKAGE_LIST;
    private boolean VIBRATE_CONVERT_DEVICE_SUPPORT;

    static {
        LINEAR_MOTOR = SystemProperties.get("sys.haptic.motor", "").equals("linear");
        INFINITE_LEVEL = SystemProperties.getBoolean("sys.haptic.infinitelevel", false);
    }

    private int obtainAmplitudeFromStepSegment(StepSegment stepSegment) {
        float amplitude = stepSegment.getAmplitude();
        // The default amplitude passes through unscaled. Otherwise 0..1 becomes 0..255,
        // truncated, so 0.5 gives 127.
        if ((int) amplitude == VibrationEffect.DEFAULT_AMPLITUDE) {
            return VibrationEffect.DEFAULT_AMPLITUDE;
        }
        return (int) (255.0f * amplitude);
    }

    /**
     * Buckets a duration into an effect id, with each bucket's upper bound inclusive. For example,
     * 30 ms gives 9 and 45 ms gives 0; anything up to 15 ms or above 55 ms falls back to 8.
     */
    private static int obtainId(long duration) {
        int id = 8;
        if (duration > 15 && duration <= 25) {
            id = 3;
        } else if (duration > 25 && duration <= 35) {
            id = 9;
        } else if (duration > 35 && duration <= 45) {
            id = 0;
        } else if (duration > 45 && duration <= 55) {
            id = 6;
        }
        return id;
    }

    public VibrationEffect obtainOverlayVibrationEffect(StepSegment stepSegment) {
        return VibrateUtils.getVibrationEffect(obtainId(stepSegment.getDuration()));
    }

    /**
     * Only the first segment is examined, so a composed effect is expected to hold at least one.
     * The result is null for non-composed effects and for a first segment that is not a step.
     */
    public StepSegment obtainStepSegment(VibrationEffect vibrationEffect) {
        StepSegment stepSegment = null;
        if (!(vibrationEffect instanceof VibrationEffect.Composed)) {
            return null;
        }
        List segments = ((VibrationEffect.Composed) vibrationEffect).getSegments();
        if (segments != null) {
            VibrationEffectSegment vibrationEffectSegment = (VibrationEffectSegment) segments.get(0);
            stepSegment = null;
            if (vibrationEffectSegment instanceof StepSegment) {
                stepSegment = (StepSegment) vibrationEffectSegment;
            }
        }
        return stepSegment;
    }

    public String obtainVibrationReason(StepSegment stepSegment) {
        if (!INFINITE_LEVEL) {
            return null;
        }
        int obtainId = obtainId(stepSegment.getDuration());
        int amplitude = obtainAmplitudeFromStepSegment(stepSegment);
        // The default amplitude counts as full strength, 255.
        if (amplitude == VibrationEffect.DEFAULT_AMPLITUDE) {
            amplitude = 255;
        }
        // Maps amplitude 1 to 255 linearly onto 0.375 to 1.0. For example, amplitude 127 gives
        // 126/254 × 0.625 + 0.375 ≈ 0.685.
        double scale = (((amplitude - 1.0d) / 254.0d) * (1.0d - 0.375d)) + 0.375d;
        // The clamps bound amplitudes outside 1 to 255: amplitude 0 would give about 0.3725 and is
        // raised to 0.375.
        if (scale < 0.375d) {
            scale = 0.375d;
        }
        if (scale > 1.0d) {
            scale = 1.0d;
        }
        Log.i("HapticFeedbackUtil", obtainId + "," + scale);
        return VibrateUtils.packEffectToReason(obtainId, scale);
    }

    public boolean overlayByMiui(StepSegment stepSegment, String packageName) {
        if (stepSegment == null) {
            return false;
        }
        long duration = stepSegment.getDuration();
        // Only steps of 1 to 55 ms on a linear motor qualify, which is the range where obtainId
        // has its specific buckets.
        if (duration <= 0 || duration > 55 || !LINEAR_MOTOR) {
            return false;
        }
        if (this.VIBRATE_CONVERT_PACKAGE_LIST == null) {
            this.VIBRATE_CONVERT_DEVICE_SUPPORT = Resources.getSystem().getBoolean(R.bool.feature_vibrate_convert_support);
            this.VIBRATE_CONVERT_PACKAGE_LIST = Arrays.asList(Resources.getSystem().getStringArray(R.array.vibration_effect_overlay_packages));
        }
        boolean overlay = false;
        // Both conditions must hold: the package must be listed and the device must support
        // conversion.
        if (this.VIBRATE_CONVERT_PACKAGE_LIST.contains(packageName)) {
            if (this.VIBRATE_CONVERT_DEVICE_SUPPORT) {
                overlay = true;
            }
        }
        return overlay;
    }
}
