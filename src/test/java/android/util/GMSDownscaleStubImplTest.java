/*
 * Checks the helper that shrinks window geometry for downscaled apps using a compatibility scale
 * of 2.0, so sizes are halved. Each helper gets the compat info first and then a configuration
 * whose bounds and app bounds are equal. A static downscale switch gates every operation: setUp
 * turns it on and tearDown turns it off so other tests do not see it. The tests also show what the
 * helper does with the switch off, with no compat info, with an unknown resource id and when app
 * bounds are missing.
 */
package android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.CompatibilityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GMSDownscaleStubImplTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
        GMSDownscaleStub.sIsMiuiWindowDownScale = true;
    }

    @After
    public void tearDown() {
        GMSDownscaleStub.sIsMiuiWindowDownScale = false;
    }

    private static CompatibilityInfo halfScale() {
        // An application scale of 2.0, which the expected values treat as halving: 1440 wide
        // becomes 720.
        return new CompatibilityInfo(new ApplicationInfo(), 0, 0, false, 2.0f);
    }

    private static Configuration bounds(int w, int h) {
        Configuration c = new Configuration();
        c.windowConfiguration.setBounds(new Rect(0, 0, w, h));
        c.windowConfiguration.setAppBounds(new Rect(0, 0, w, h));
        return c;
    }

    private static GMSDownscaleStubImpl downscaled(Configuration c) {
        GMSDownscaleStubImpl d = new GMSDownscaleStubImpl();
        // Compat info is set before the configuration, the same order the registry test uses.
        d.setCompatInfo(halfScale());
        d.setConfiguration(c);
        return d;
    }

    @Test
    public void pointIsScaledToTheAppBounds() {
        GMSDownscaleStub d = MiuiStubRegistry.get(GMSDownscaleStub.class);
        d.setCompatInfo(halfScale());
        d.setConfiguration(bounds(1440, 3200));
        Point p = new Point();
        d.applyToPointForDownscale(p);
        // The empty point is filled with the app bounds scaled by half, so 1440 by 3200 becomes
        // 720 by 1600.
        assertEquals(new Point(720, 1600), p);
    }

    @Test
    public void densityMetricsAndRawValues() {
        GMSDownscaleStubImpl d = downscaled(bounds(1440, 3200));
        assertEquals(220, d.getDownscaleDensity(440));
        // Density 440 halves to 220, while a helper with no compat info returns -1.
        assertEquals(-1, new GMSDownscaleStubImpl().getDownscaleDensity(440));
        DisplayMetrics dm = new DisplayMetrics();
        d.applyToDisplayMetricsForDownscale(dm);
        // Density comes from the device density over 160, times 0.5, and xdpi from another device
        // density constant, times 0.5.
        assertEquals(DisplayMetrics.DENSITY_DEVICE / 160f * 0.5f, dm.density, 1e-6f);
        assertEquals(720, dm.widthPixels);
        assertEquals(1600, dm.heightPixels);
        assertEquals(MiuiDisplayMetrics.DENSITY_DEVICE * 0.5f, dm.xdpi, 1e-6f);
        assertEquals(10f, d.getRawX(20f), 0f);

        // With the switch off, density 440 is returned as given, the raw x is -1 instead of 10,
        // and the metrics stay at width 0.
        GMSDownscaleStub.sIsMiuiWindowDownScale = false;
        assertEquals(440, d.getDownscaleDensity(440));
        assertEquals(-1f, d.getRawX(20f), 0f);
        DisplayMetrics untouched = new DisplayMetrics();
        d.applyToDisplayMetricsForDownscale(untouched);
        assertEquals(0, untouched.widthPixels);
    }

    @Test
    public void statusBarHeightFollowsTheBoundsWidth() {
        int id = mApp.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A 1440-wide window reports a status bar height of 54 and a 1080-wide one 40, while any
        // other resource id gives 0.
        assertEquals(54, downscaled(bounds(1440, 3200)).getStatusBarHeightForDownscale(id, null, mApp.getResources()));
        assertEquals(40, downscaled(bounds(1080, 2400)).getStatusBarHeightForDownscale(id, null, mApp.getResources()));
        assertEquals(0, downscaled(bounds(1440, 3200)).getStatusBarHeightForDownscale(id + 1, null, mApp.getResources()));
    }

    @Test
    public void narrowConfigurationsAndMissingBoundsAreLeftAlone() {
        GMSDownscaleStubImpl d = downscaled(bounds(1440, 3200));
        Configuration out = bounds(720, 1600);
        out.densityDpi = 440;
        // An output already 720 by 1600 keeps its density of 440; it is not rescaled again.
        d.applyToConfiguration(new Configuration(), null, out, 440, 440);
        assertEquals(440, out.densityDpi);

        Configuration noBounds = new Configuration();
        // Without app bounds there is nothing to scale against, so the point keeps its values 3
        // and 4.
        noBounds.windowConfiguration.setAppBounds(null);
        Point p = new Point(3, 4);
        downscaled(noBounds).applyToPointForDownscale(p);
        assertEquals(new Point(3, 4), p);
    }
}
