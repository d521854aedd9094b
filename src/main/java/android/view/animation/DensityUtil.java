/*
 * Computes the screen's physical pixel density from display metrics. It also builds a copy of the
 * context's metrics whose density can be overridden with a given dpi.
 */
package android.view.animation;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's real pixel density, and display metrics that follow it.
 */
public class DensityUtil {

    /**
     * Pixels per inch along the screen's diagonal.
     */
    public static int getPPIOfDevice(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double pixels = Math.hypot(dm.widthPixels, dm.heightPixels);
        // Dividing each pixel extent by its dpi gives inches. For example, 1080x2400 at 400 dpi in
        // both axes is about 2632 px over 6.58 in, which is 400 ppi.
        double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        return (int) Math.round(pixels / inches);
    }

    /**
     * The context's metrics; with isAutoDpi, their density is the screen's own dpi.
     */
    public static DisplayMetrics getDensity(Context context, int screenDpi, boolean isAutoDpi) {
        DisplayMetrics dm = new DisplayMetrics();
        // A copy is made so that the context's own metrics are never changed.
        dm.setTo(context.getResources().getDisplayMetrics());
        if (isAutoDpi) {
            dm.densityDpi = screenDpi;
            // 160 dpi is density 1.0, so 440 dpi gives 2.75. scaledDensity then applies the user's
            // font scale on top of that.
            dm.density = screenDpi / 160f;
            dm.scaledDensity = dm.density * context.getResources().getConfiguration().fontScale;
        }
        return dm;
    }
}
