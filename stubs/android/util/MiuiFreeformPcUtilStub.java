/*
 * Stand-in for the host framework's hook type android.util.MiuiFreeformPcUtilStub.
 */
package android.util;

public interface MiuiFreeformPcUtilStub {

    default int getPcModeType() {
        return 0;
    }

    default boolean getPcEnable() {
        return false;
    }

    default String getBlackAppName() {
        return null;
    }

    default String getMiuiHomeComponent() {
        return null;
    }

    default String getDecorControlKey() {
        return null;
    }

    default String getPcPackName() {
        return null;
    }

    default String getPropName() {
        return null;
    }

    default String getPcHomeComponent() {
        return null;
    }

    default String getPcLauncherServiceComponent() {
        return null;
    }

    default int getResizeModePcIntentInit() {
        return 0;
    }

    default String getServicePcName() {
        return null;
    }

    default int getFreeFormRoundCorner() {
        return 0;
    }

    default int getPcSystemBarHeight() {
        return 0;
    }

    default int getPcDecorCaptionViewHeight() {
        return 0;
    }

    default int getWindowModeFreeForm() {
        return 0;
    }

    default int getWindowModeFreeFormPc() {
        return 0;
    }

    default boolean isMiuiFreeformMode(int windowMode) {
        return false;
    }

    default boolean isSmallWinMode(int winMode) {
        return false;
    }

    default boolean isPcMode(int mode) {
        return false;
    }

    default int getResizeModePcChangeStatus() {
        return 0;
    }

    default int getResizeModeFullBtnFull() {
        return 0;
    }

    default int getResizeModeFullBtnHideDecor() {
        return 0;
    }

    default int getResizeModeMaxBtnMax() {
        return 0;
    }

    default int getResizeModeMaxBtnRestore() {
        return 0;
    }

    default int getResizeModeNotResizable() {
        return 0;
    }

    default int getResizeModeTwoFinger() {
        return 0;
    }
}
