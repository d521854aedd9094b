/*
 * Mutable data holder for a share target whose public fields callers set and read directly. isPC
 * counts both the regular and the global PC device types of MiShareDeviceView as a PC.
 */
package com.miui.mishare.app.model;

import com.miui.mishare.app.view.MiShareDeviceView;

/**
 * A device found for sharing, and how a transfer to it stands.
 */
public class MiShareDevice {
    public int deviceStatus;
    public boolean showProgress;
    public String deviceName;
    public String deviceModelName;
    public int vendorId;
    /** One of MiShareDeviceView's DEVICE_TYPE_* values. */
    public int deviceType;

    public boolean isPC() {
        return deviceType == MiShareDeviceView.DEVICE_TYPE_PC || deviceType == MiShareDeviceView.DEVICE_TYPE_GLOBAL_PC;
    }
}
