/*
 * Covers helpers for PC mode, freeform, split screen and the multi-window switch after booting the
 * host so that registry entries and system properties exist. Most answers depend on system
 * property overrides and the default locale, which the tests change in place. A PC flag fixed at
 * class level stays true even after the property that getPcEnable reads has been turned off.
 */
package android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Locale;

import miui.os.Build;
import miui.window.MiuiEmbeddingWindowStub;

@RunWith(RobolectricTestRunner.class)
public class MultiWindowTest {

    @Before
    public void setUp() {
        HostSetup.boot();
    }

    @Test
    public void pcModeAndFreeformValues() {
        MiuiFreeformPcUtilStub util = MiuiStubRegistry.get(MiuiFreeformPcUtilStub.class);
        assertTrue(util.getPcEnable());
        // Windowing mode 5 counts as a small window but not as freeform or PC, and 100 counts as
        // freeform and PC but not as a small window.
        assertTrue(util.isSmallWinMode(5));
        assertFalse(util.isSmallWinMode(100));
        assertTrue(util.isMiuiFreeformMode(100));
        assertFalse(util.isMiuiFreeformMode(5));
        assertTrue(util.isPcMode(100));
        assertFalse(util.isPcMode(5));
        // getPcEnable reads the property again on each call, while the static PC_ENABLED keeps the
        // value it already had.
        ShadowSystemProperties.override("persist.sys.miui.pcmode", "0");
        assertFalse(util.getPcEnable());
        assertTrue(MiuiFreeformUtil.PC_ENABLED);
    }

    @Test
    public void splitScreenHelpers() {
        // Both positions share a left weight of 837, while the right weight is 1079 for 1 and 1323
        // for 2.
        assertEquals(837, MiuiSplitUtils.getSplitLeftWeight(1));
        assertEquals(1079, MiuiSplitUtils.getSplitRightWeight(1));
        assertEquals(837, MiuiSplitUtils.getSplitLeftWeight(2));
        assertEquals(1323, MiuiSplitUtils.getSplitRightWeight(2));
        // Codes 6 and 24 count as opening and 7 and 25 as closing; under-page is true for 6 with
        // false and for 7 with true.
        assertTrue(MiuiSplitUtils.isActOpen(6) && MiuiSplitUtils.isActOpen(24) && !MiuiSplitUtils.isActOpen(7));
        assertTrue(MiuiSplitUtils.isActClose(7) && MiuiSplitUtils.isActClose(25) && !MiuiSplitUtils.isActClose(6));
        assertTrue(MiuiSplitUtils.isUnderPage(6, false) && MiuiSplitUtils.isUnderPage(7, true));
        assertFalse(MiuiSplitUtils.isUnderPage(6, true) || MiuiSplitUtils.isUnderPage(7, false));
        // The unsplittable list matches on the activity, so a different activity of the same
        // package is not listed, and nulls give false.
        assertTrue(MiuiSplitUtils.isInUnsplittableList("com.android.browser", "com.android.browser.BrowserActivity"));
        assertFalse(MiuiSplitUtils.isInUnsplittableList("com.android.browser", "com.android.browser.BrowserSettingsActivity"));
        assertFalse(MiuiSplitUtils.isInUnsplittableList(null, null));
        // The default locale is global JVM state, so the test sets English again after the
        // right-to-left check.
        Locale.setDefault(new Locale("ar"));
        assertTrue(MiuiSplitUtils.isRtlLocale());
        Locale.setDefault(Locale.ENGLISH);
        assertFalse(MiuiSplitUtils.isRtlLocale());
    }

    @Test
    public void multiWindowSwitchFollowsMemoryAndCtsMode() {
        // The switch is on exactly when total RAM is at least 3.
        assertEquals(Build.TOTAL_RAM >= 3, MiuiMultiWindowSwitchInfo.isSwitchEnabled());
        assertFalse(MiuiMultiWindowSwitchInfo.Device.isInCTSMode());
        // CTS mode is on when optimization is false, and clearing that override shows the cts
        // property alone also turns it on.
        ShadowSystemProperties.override("persist.sys.miui_optimization", "false");
        assertTrue(MiuiMultiWindowSwitchInfo.Device.isInCTSMode());
        ShadowSystemProperties.override("persist.sys.miui_optimization", null);
        ShadowSystemProperties.override("ro.miui.cts", "1");
        assertTrue(MiuiMultiWindowSwitchInfo.Device.isInCTSMode());
    }

    @Test
    public void embeddingWindowFallsBackToNoOps() {
        // The returned stub reports itself disabled, has no embedded apps and answers true to
        // relaunch, and the tablet and fold flags are true on this host.
        MiuiEmbeddingWindowStub stub = MiuiEmbeddingWindowStub.get();
        assertFalse(stub.enable());
        assertTrue(stub.getEmbeddedApps().isEmpty());
        assertTrue(stub.isAppNeedRelaunch("p"));
        assertTrue(MiuiEmbeddingWindowStub.IS_TABLET);
        assertTrue(MiuiEmbeddingWindowStub.IS_FOLD);
    }
}
