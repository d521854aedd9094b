/*
 * Forwards haptic calls to HapticFeedbackUtil. The support check goes to its static method, while
 * each feedback request builds a new HapticFeedbackUtil from the given context and setting flag.
 */
package android.util;

import android.content.Context;

import miui.util.HapticFeedbackUtil;

public class HapticFeedbackUtilStubImpl implements HapticFeedbackUtilStub {
    protected HapticFeedbackUtilStubImpl() {
    }

    @Override
    public boolean isSupportLinearMotorVibrate(int effectId) {
        return HapticFeedbackUtil.isSupportLinearMotorVibrate(effectId);
    }

    @Override
    public boolean performHapticFeedback(Context context, boolean setting, int effectId, boolean always) {
        HapticFeedbackUtil hapticFeedbackUtil = new HapticFeedbackUtil(context, setting);
        return hapticFeedbackUtil.performHapticFeedback(effectId, always);
    }
}
