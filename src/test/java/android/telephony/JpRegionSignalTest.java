/*
 * Tests one NR signal level under the jp_rk region: with the property set after boot, the
 * four-argument updateLevel given RSRP t[4] returns 5 for a last argument of 6 and 2 for -31. t
 * comes from the same custom RSRP thresholds used in the other telephony test.
 */
package android.telephony;

import static org.junit.Assert.assertEquals;

import com.miui.base.HostSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** The region is read once at class load, so this runs in a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "miui.telephony")
public class JpRegionSignalTest {

    @Test
    public void japaneseRegionTakesTheWeakerLevel() {
        HostSetup.boot();
        ShadowSystemProperties.override("ro.miui.customized.region", "jp_rk");
        int[] t = MiuiCellSignalStrength.getCustomedRsrpThresholds();
        assertEquals(5, MiuiCellSignalStrengthNr.updateLevel(null, null, t[4], 6));
        assertEquals(2, MiuiCellSignalStrengthNr.updateLevel(null, null, t[4], -31));
    }
}
