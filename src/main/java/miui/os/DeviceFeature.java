/*
 * Holds device feature flags as constants, each read once through FeatureParser when the class
 * loads; it can't be instantiated.
 */
package miui.os;

import miui.util.FeatureParser;

/**
 * Device features, read once.
 */
public class DeviceFeature {
    public static final boolean SUPPORT_SPLIT_ACTIVITY = FeatureParser.getBoolean("support_split_activity", false);

    private DeviceFeature() {
    }
}
