package android.util;

/**
 * Display metrics of the device itself.
 */
public class MiuiDisplayMetrics {
    /** The device's own density, as DisplayMetrics gives it. */
    public static final int DENSITY_DEVICE = DisplayMetrics.DENSITY_DEVICE;
}
