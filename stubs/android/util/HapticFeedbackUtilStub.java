/*
 * Stand-in for the host framework's hook type android.util.HapticFeedbackUtilStub.
 */
package android.util;

import android.content.Context;

import com.miui.base.MiuiStubRegistry;

public interface HapticFeedbackUtilStub {

    static HapticFeedbackUtilStub getInstance() {
        return MiuiStubRegistry.get(HapticFeedbackUtilStub.class);
    }

    default boolean isSupportLinearMotorVibrate(int effectId) {
        return false;
    }

    default boolean performHapticFeedback(Context context, boolean setting, int effectId, boolean always) {
        return false;
    }
}
