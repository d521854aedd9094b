/*
 * Holds the constants for a PC-style freeform window mode and helpers that classify windowing-mode
 * integers. The PC mode has a value of its own (100), built from the plain freeform value 5, and
 * each helper compares a mode against one of the two. Two static fields are shared: PC_ENABLED is
 * fixed once from a system property at class load, and sPcScale is a scale that starts at 1.
 */
package android.util;

import android.os.SystemProperties;

public class MiuiFreeformUtil {
	public static final int PC_SYSTEM_BAR_HEIGHT = 45;//系统栏高度
	public static final int PC_DECOR_CAPTIONVIEW_HEIGHT = 40;//freeform的captionView高度
	public static final int PC_FREEFORM_ROUND_CORNER = 11;

	public static final String PROP_NAME = "persist.sys.miui.pcmode";
	public static final String SERVICE_PC_NAME = "pc_mode_service";
	public static final String DECOR_CONTROLL_KEY = "pc_decor_control";

	/**
	 * Package names are joined by semicolons into one string.
	 */
	public final static String BLACK_APP_NAME = "com.android.pcmode;com.miui.home;com.android.systemui;com.android.phone;com.miui.tsmclient";
	public static final int WINDOWING_MODE_FREEFORM = 5;
    /**
     * 5 + 95 = 100, so the PC mode never equals the plain freeform value.
     */
    public static final int WINDOWING_MODE_FREEFORM_PC = WINDOWING_MODE_FREEFORM + 95;
    public static final String PC_HOME_COMPONENT = "com.android.pcmode/.SecondLauncher";
    public static final String PC_LAUNCHER_SERVICE_COMPONENT = "com.android.pcmode/.PcLauncherService";
    public static final String PC_PACKNAME = "com.android.pcmode";
    public static final String MIUI_HOME_COMPONENT = "com.miui.home/.launcher.Launcher";
    public static final String PC_FILEPROVIDER = "com.android.pcmode.fileprovider";

	/**
	 * Each resize flag is a single bit, ranging from 0x100 up to 0x20000.
	 */
	public static final int RESIZE_MODE_PC_CHANGE_STATUS = 0x100;
	public static final int RESIZE_MODE_PC_INTENT_INIT = 0x100;
	public static final int RESIZE_MODE_FULL_BTN_FULL = 0x200;
	public static final int RESIZE_MODE_MAX_BTN_MAX = 0x400;
	public static final int RESIZE_MODE_FULL_BTN_HIDE_DECOR = 0x800;
	public static final int RESIZE_MODE_MAX_BTN_RESTORE = 0x1000;
	public static final int RESIZE_MODE_SCALE = 0x10000;
	public static final int RESIZE_MODE_RESTORE_DEFAULT = 0x20000;
	public static final int RESIZE_MODE_NOT_RESIZABLE = 0x2000;
	public static final int RESIZE_MODE_TWO_FINGER = 0x4000;


	/**
	 * Volatile, so a write from one thread is visible to readers on other threads.
	 */
	public static volatile float sPcScale = 1f;

    @Deprecated
	public static boolean PC_ENABLED = false;

	static{
        // Runs once at class initialisation. An unset property reads as 0 and leaves this false,
        // while any positive value makes it true. Later changes to the property are not picked up.
        PC_ENABLED = SystemProperties.getInt(PROP_NAME, 0) > 0 ? true : false;
    }

    public static boolean isMiuiFreeformMode(int windowingMode) {
        return windowingMode == WINDOWING_MODE_FREEFORM_PC;
    }

    public static boolean isSmallWinMode(int winMode) {
        return winMode == WINDOWING_MODE_FREEFORM;
    }

    public static boolean isPcMode(int mode) {
        return mode == WINDOWING_MODE_FREEFORM_PC;
    }
}
