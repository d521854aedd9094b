/*
 * Stand-in for the host framework's hook type android.util.GMSDownscaleStub.
 */
package android.util;

import android.content.res.CompatibilityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.DisplayAdjustments;

public class GMSDownscaleStub {
    /** Set by the host while the app's window is downscaled. */
    public static boolean sIsMiuiWindowDownScale;

    public int getDownscaleDensity(int densityDpi) {
        return 0;
    }

    public void applyToConfiguration(Configuration config, DisplayAdjustments displayAdjustments, Configuration outConfig, int outDensity, int windowDisplayDensity) {
    }

    public void applyToDisplayMetricsForDownscale(DisplayMetrics dm) {
    }

    public int getStatusBarHeightForDownscale(int resId, CompatibilityInfo info, Resources resources) {
        return 0;
    }

    public void setCompatInfo(CompatibilityInfo info) {
    }

    public CompatibilityInfo getCompatInfo() {
        return null;
    }

    public void setConfiguration(Configuration configuration) {
    }

    public Configuration getConfiguration() {
        return null;
    }

    public void setPackageName(String packageName) {
    }

    public float getRawX(float x) {
        return 0f;
    }

    public float getRawY(float y) {
        return 0f;
    }

    public void applyToPointForDownscale(Point point) {
    }
}
