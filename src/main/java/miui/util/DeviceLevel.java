/*
 * Exposes the low-RAM flag and the RAM size, both fixed when the class loads.
 */
package miui.util;

import android.app.ActivityManager;

import miui.os.Build;

/**
 * The device's performance level.
 */
public class DeviceLevel {
    /** The lite version runs on low-RAM devices. */
    public static final boolean IS_MIUI_LITE_VERSION = ActivityManager.isLowRamDeviceStatic();

    /** Total memory in GB. */
    public static final int TOTAL_RAM = Build.TOTAL_RAM;

    /**
     * Same value as TOTAL_RAM under another name.
     */
    public static final int RAM = TOTAL_RAM;
}
