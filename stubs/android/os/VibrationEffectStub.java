/*
 * Stand-in for the host framework's hook type android.os.VibrationEffectStub.
 */
package android.os;

public interface VibrationEffectStub {

    default VibrationEffect get(Object uri, Object context) {
        return null;
    }
}
