/*
 * Stand-in for the host framework's hook type android.util.MiuiAppContinuityStub.
 */
package android.util;

public interface MiuiAppContinuityStub {

    default boolean isMiuiContinuityLogSwitch() {
        return false;
    }

    default boolean isEnabled() {
        return false;
    }

    default boolean isDialogEnabled() {
        return false;
    }

    default boolean isTablet() {
        return false;
    }

    default boolean isFoldScreenDevice() {
        return false;
    }

    default boolean isMiuiMultiwinEnabled() {
        return false;
    }

    default boolean isMmiRunning() {
        return false;
    }
}
