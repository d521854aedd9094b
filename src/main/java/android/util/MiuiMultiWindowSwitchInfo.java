/*
 * Combines a capability fixed at class load with a call-time CTS-mode check to decide whether
 * multi-window switching is on.
 */
package android.util;

import android.os.SystemProperties;

import miui.os.Build;

public class MiuiMultiWindowSwitchInfo {
    public static final boolean SUPPORT_MULTI_WINDOW_SWITCH =
            SystemProperties.getBoolean("ro.config.miui_multi_window_switch_enable", false) &&
            (Build.TOTAL_RAM >= 3);
    public static boolean isSwitchEnabled() {
        return SUPPORT_MULTI_WINDOW_SWITCH &&
                !Device.isInCTSMode();
    }
    public static class Device {
        public static boolean isInCTSMode() {
            // When ro.miui.cts is "1" the default becomes false, so with
            // persist.sys.miui_optimization unset this method returns true.
            final boolean deviceStatus = !"1".equals(SystemProperties.get("ro.miui.cts"));
            return !SystemProperties.getBoolean("persist.sys.miui_optimization", deviceStatus);
        }
    }
}
