/*
 * Rescales display values for an app in downscaled-window mode, using the applicationInvertedScale
 * of a stored CompatibilityInfo and the app bounds of a stored Configuration. Callers must first
 * pass both in through setCompatInfo and setConfiguration. Until then, or while the inherited
 * sIsMiuiWindowDownScale flag is off, each method returns a sentinel (-1 or 0) or leaves its
 * argument untouched. Density, metrics, points, raw coordinates and status bar height all use the
 * same scale, so the results agree with one another.
 */
package android.util;

import android.content.res.CompatibilityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.DisplayAdjustments;

public class GMSDownscaleStubImpl extends GMSDownscaleStub {
    public CompatibilityInfo miuiCompatInfo;
    public Configuration miuiConfiguration;
    public String mPackageName = null;
    private int mStatusBarId = 0;
    /**
     * Cache for the scaled status bar height. Zero means it has not been computed yet; once it is
     * set, later matching calls return it without recomputing.
     */
    private int statusBarHeight = 0;

    /**
     * Returns -1 when no compat info is set, and returns the input unchanged when the flag is off.
     * Example: 440 dpi at scale 0.5 gives 220, truncated toward zero.
     */
    public int getDownscaleDensity(int densityDpi) {
        CompatibilityInfo compatibilityInfo = this.miuiCompatInfo;
        if (compatibilityInfo == null) {
            return -1;
        }
        float scale = sIsMiuiWindowDownScale ? compatibilityInfo.applicationInvertedScale : 1.0f;
        if (scale != 1.0f) {
            return (int) (densityDpi * scale);
        }
        return densityDpi;
    }

    public void applyToConfiguration(Configuration config, DisplayAdjustments displayAdjustments, Configuration outConfig, int outDensity, int windowDisplayDensity) {
        CompatibilityInfo compatibilityInfo = this.miuiCompatInfo;
        // When the compat info, the flag or the configuration is missing, the compat info carried
        // by displayAdjustments is applied instead.
        if (compatibilityInfo == null || !sIsMiuiWindowDownScale || this.miuiConfiguration == null) {
            displayAdjustments.getCompatibilityInfo().applyToConfiguration(outDensity, outConfig);
        } else if (outConfig.windowConfiguration.getBounds().width() >= this.miuiConfiguration.windowConfiguration.getBounds().width()) {
            compatibilityInfo.applyToConfiguration(outDensity, outConfig);
        }
    }

    public void applyToDisplayMetricsForDownscale(DisplayMetrics dm) {
        if (!sIsMiuiWindowDownScale) {
            return;
        }
        Configuration configuration = this.miuiConfiguration;
        CompatibilityInfo compatibilityInfo = this.miuiCompatInfo;
        if (compatibilityInfo != null && configuration != null && configuration.windowConfiguration.getAppBounds() != null) {
            Rect appBounds = configuration.windowConfiguration.getAppBounds();
            // Bounds of zero width return early and leave dm as it was.
            if (appBounds.width() == 0) {
                return;
            }
            int w = appBounds.width();
            int h = appBounds.height();
            float invertedScale = compatibilityInfo.applicationInvertedScale;
            // Density is the device density divided by the 160 dpi baseline, then scaled. At 480
            // dpi and scale 0.5 this gives 3.0 × 0.5 = 1.5, and 1080×2400 bounds become 540×1200
            // pixels.
            dm.density = (DisplayMetrics.DENSITY_DEVICE / 160.0f) * invertedScale;
            dm.widthPixels = (int) (w * invertedScale);
            dm.heightPixels = (int) (h * invertedScale);
            dm.scaledDensity = dm.density;
            dm.xdpi = MiuiDisplayMetrics.DENSITY_DEVICE * invertedScale;
            dm.ydpi = dm.xdpi;
        }
    }

    // The scaled status bar height is computed once and cached: 108px for 1440-wide app bounds, 81px otherwise.
    public int getStatusBarHeightForDownscale(int resId, CompatibilityInfo info, Resources resources) {
        int height;
        CompatibilityInfo compatibilityInfo = this.miuiCompatInfo;
        if (compatibilityInfo == null || resources == null) {
            return 0;
        }
        // The resource id is looked up lazily. getIdentifier returns 0 when the name is not found,
        // so in that case the lookup repeats on later calls.
        if (this.mStatusBarId == 0) {
            this.mStatusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        }
        // Any other resource id, or the flag being off, returns 0, the same value as the
        // missing-input case.
        if (resId != this.mStatusBarId || !sIsMiuiWindowDownScale) {
            return 0;
        }
        int cachedHeight = this.statusBarHeight;
        if (cachedHeight != 0) {
            return cachedHeight;
        }
        Configuration configuration = this.miuiConfiguration;
        if (configuration == null || configuration.windowConfiguration == null) {
            // Example: scale 0.75 gives 0.75 × 81 = 60.75, truncated to 60. With 1440-wide bounds
            // it gives 0.75 × 108 = 81.
            height = (int) (compatibilityInfo.applicationInvertedScale * 81.0f);
        } else {
            Rect appBounds = this.miuiConfiguration.windowConfiguration.getAppBounds();
            if (appBounds == null || appBounds.width() != 1440) {
                height = (int) (compatibilityInfo.applicationInvertedScale * 81.0f);
            } else {
                height = (int) (compatibilityInfo.applicationInvertedScale * 108.0f);
            }
        }
        this.statusBarHeight = height;
        return this.statusBarHeight;
    }

    public void setCompatInfo(CompatibilityInfo info) {
        this.miuiCompatInfo = info;
    }

    public CompatibilityInfo getCompatInfo() {
        return this.miuiCompatInfo;
    }

    public void setConfiguration(Configuration configuration) {
        this.miuiConfiguration = configuration;
    }

    public Configuration getConfiguration() {
        return this.miuiConfiguration;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * Returns x times the scale, for example 200 × 0.5 = 100. It returns the sentinel -1.0 when
     * compat info is missing or downscaling is off, and getRawY follows the same rule.
     */
    public float getRawX(float x) {
        CompatibilityInfo compatibilityInfo = this.miuiCompatInfo;
        if (compatibilityInfo != null) {
            return sIsMiuiWindowDownScale ? compatibilityInfo.applicationInvertedScale * x : -1.0f;
        }
        return -1.0f;
    }

    public float getRawY(float y) {
        CompatibilityInfo compatibilityInfo = this.miuiCompatInfo;
        if (compatibilityInfo != null) {
            return sIsMiuiWindowDownScale ? compatibilityInfo.applicationInvertedScale * y : -1.0f;
        }
        return -1.0f;
    }

    public void applyToPointForDownscale(Point point) {
        CompatibilityInfo compatibilityInfo = this.miuiCompatInfo;
        // Overwrites point with the scaled app-bounds size; for example, 1080×2400 at scale 0.5
        // becomes 540×1200. A null point, the flag off, a missing configuration or zero-width
        // bounds all leave the point unchanged.
        if (compatibilityInfo != null && point != null) {
            if (sIsMiuiWindowDownScale && this.miuiConfiguration != null) {
                Rect appBounds = this.miuiConfiguration.windowConfiguration.getAppBounds();
                if (appBounds == null || appBounds.width() == 0) {
                    return;
                }
                int w = appBounds.width();
                int h = appBounds.height();
                float invertedScale = compatibilityInfo.applicationInvertedScale;
                point.x = (int) (w * invertedScale);
                point.y = (int) (h * invertedScale);
            }
        }
    }
}
