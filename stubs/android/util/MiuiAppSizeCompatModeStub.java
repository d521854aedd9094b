/*
 * Stand-in for the host framework's hook type android.util.MiuiAppSizeCompatModeStub.
 */
package android.util;

public interface MiuiAppSizeCompatModeStub {

    default boolean isMiuiCompatLogSwitch() {
        return false;
    }

    default boolean isEmbeddedCenterEnabled() {
        return false;
    }

    default boolean isEnabled() {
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

    default boolean shouldUseMaxBoundsFullscreen(String className) {
        return false;
    }
}
