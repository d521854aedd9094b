/*
 * Exposes MiuiFreeformUtil's constants and mode checks through the MiuiFreeformPcUtilStub
 * interface, so callers reach them through an instance from the registry provider. The class keeps
 * no state of its own. Most methods forward straight to a static field or method of
 * MiuiFreeformUtil. getPcEnable is the exception: it asks MiuiPcManager at call time.
 */
package android.util;

import android.pc.MiuiPcManager;

public class MiuiFreeformPcUtilStubImpl implements MiuiFreeformPcUtilStub {
    /**
     * Protected, so code outside the package and its subclasses gets instances from the Provider's
     * singleton or from provideNewInstance.
     */
    protected MiuiFreeformPcUtilStubImpl() {
    }

    @Deprecated
    public int getPcModeType() {
        return -1;
    }

    public boolean getPcEnable() {
        // Queried on every call, unlike MiuiFreeformUtil.PC_ENABLED, which is read from a system
        // property only once, when the class loads.
        return MiuiPcManager.getInstance().isPcEnabled();
    }

    public String getBlackAppName() {
        return MiuiFreeformUtil.BLACK_APP_NAME;
    }

    public String getMiuiHomeComponent() {
        return MiuiFreeformUtil.MIUI_HOME_COMPONENT;
    }

    public String getDecorControlKey() {
        return MiuiFreeformUtil.DECOR_CONTROLL_KEY;
    }

    public String getPcPackName() {
        return MiuiFreeformUtil.PC_PACKNAME;
    }

    public String getPropName() {
        return MiuiFreeformUtil.PROP_NAME;
    }

    public String getPcHomeComponent() {
        return MiuiFreeformUtil.PC_HOME_COMPONENT;
    }

    public String getPcLauncherServiceComponent() {
        return MiuiFreeformUtil.PC_LAUNCHER_SERVICE_COMPONENT;
    }

    public int getResizeModePcIntentInit() {
        return MiuiFreeformUtil.RESIZE_MODE_PC_INTENT_INIT;
    }

    public String getServicePcName() {
        return MiuiFreeformUtil.SERVICE_PC_NAME;
    }

    public int getFreeFormRoundCorner() {
        return MiuiFreeformUtil.PC_FREEFORM_ROUND_CORNER;
    }

    public int getPcSystemBarHeight() {
        return MiuiFreeformUtil.PC_SYSTEM_BAR_HEIGHT;
    }

    public int getPcDecorCaptionViewHeight() {
        return MiuiFreeformUtil.PC_DECOR_CAPTIONVIEW_HEIGHT;
    }

    public int getWindowModeFreeForm() {
        return MiuiFreeformUtil.WINDOWING_MODE_FREEFORM;
    }

    public int getWindowModeFreeFormPc() {
        // Returns 100, derived as WINDOWING_MODE_FREEFORM (5) plus 95.
        return MiuiFreeformUtil.WINDOWING_MODE_FREEFORM_PC;
    }

    public boolean isMiuiFreeformMode(int windowMode) {
        // True only for 100, the PC freeform mode; plain freeform mode 5 gives false here but true
        // from isSmallWinMode.
        return MiuiFreeformUtil.isMiuiFreeformMode(windowMode);
    }

    public boolean isSmallWinMode(int winMode) {
        return MiuiFreeformUtil.isSmallWinMode(winMode);
    }

    public boolean isPcMode(int mode) {
        return MiuiFreeformUtil.isPcMode(mode);
    }

    public int getResizeModePcChangeStatus() {
        // Each resize-mode getter returns a single-bit value, for example 0x100 here and 0x200
        // from getResizeModeFullBtnFull.
        return MiuiFreeformUtil.RESIZE_MODE_PC_CHANGE_STATUS;
    }

    public int getResizeModeFullBtnFull() {
        return MiuiFreeformUtil.RESIZE_MODE_FULL_BTN_FULL;
    }

    public int getResizeModeFullBtnHideDecor() {
        return MiuiFreeformUtil.RESIZE_MODE_FULL_BTN_HIDE_DECOR;
    }

    public int getResizeModeMaxBtnMax() {
        return MiuiFreeformUtil.RESIZE_MODE_MAX_BTN_MAX;
    }

    public int getResizeModeMaxBtnRestore() {
        return MiuiFreeformUtil.RESIZE_MODE_MAX_BTN_RESTORE;
    }

    public int getResizeModeNotResizable() {
        return MiuiFreeformUtil.RESIZE_MODE_NOT_RESIZABLE;
    }

    public int getResizeModeTwoFinger() {
        return MiuiFreeformUtil.RESIZE_MODE_TWO_FINGER;
    }
}
