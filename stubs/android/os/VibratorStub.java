/*
 * Stand-in for the host framework's hook type android.os.VibratorStub.
 */
package android.os;

import android.os.vibrator.StepSegment;

public interface VibratorStub {

    default VibrationEffect obtainOverlayVibrationEffect(StepSegment stepSegment) {
        return null;
    }

    default StepSegment obtainStepSegment(VibrationEffect vibrationEffect) {
        return null;
    }

    default String obtainVibrationReason(StepSegment stepSegment) {
        return null;
    }

    default boolean overlayByMiui(StepSegment stepSegment, String packageName) {
        return false;
    }
}
