/*
 * Tests TurboSchedMonitor against the fake TurboSchedService from HostSetup, which records each
 * call as a string. It covers storing core-app frame-delay thresholds and their system property,
 * and turning a fast drag into one scroll-start notice. A scroll-end notice follows after quiet
 * time, and thermal-limit requests are forwarded. Frame-delay handling is checked through the log
 * messages the monitor writes under the tag TurboSchedMonitor.
 */
package android.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import miui.turbosched.TurboSchedService;

@RunWith(RobolectricTestRunner.class)
public class TurboSchedMonitorTest {
    private Application mApp;
    private TurboSchedService mService;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
        mService = HostSetup.TURBO_SCHED;
    }

    /**
     * Polls the tag's log entries every 20 ms until one matches exactly or the real-time deadline
     * passes. The do-while scans at least once, even for a deadline of 0.
     */
    private static boolean awaitLog(String msg, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TurboSchedMonitor")) {
                if (msg.equals(item.msg)) {
                    return true;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void coreAppThresholds() {
        TurboSchedMonitor monitor = TurboSchedMonitor.getInstance();
        // Slot 5 is expected to write the threshold as the string 0.9 to a system property and to
        // read back from the threshold map under key 5.
        monitor.setCoreAppFrameDealyThreshold(5, 0.9f);
        assertEquals("0.9", SystemProperties.get("persist.sys.turbosched.frame.delay.wechat"));
        assertEquals(0.9f, monitor.getCoreAppFrameDealyThreshold().get(5), 0f);
        assertTrue(monitor.isCoreApp("com.tencent.mm"));
        assertFalse(monitor.isCoreApp("com.example"));
    }

    @Test
    public void scrollAndThermalReachTheService() throws Exception {
        TurboSchedMonitor monitor = TurboSchedMonitor.getInstance();
        monitor.setForegroundActivity(mApp);
        long t = SystemClock.uptimeMillis();
        // A down, then three moves 200 px apart at 10 ms steps. Despite several moves, exactly one
        // notifyOnScroll true is expected.
        monitor.monitorInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        monitor.monitorInputEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        monitor.monitorInputEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 500, 0));
        monitor.monitorInputEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 700, 0));
        monitor.breakThermlimit(1, 40);
        assertEquals(1, Collections.frequency(mService.calls, "notifyOnScroll true"));
        assertTrue(mService.calls.contains("breakThermlimit 1 40"));

        // The scroll timer is real; the quiet time it checks is read on Robolectric's clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Waits up to 9 seconds of real time, checking every 100 ms, for the scroll-end notice.
        long end = System.currentTimeMillis() + 9000;
        while (!mService.calls.contains("notifyOnScroll false") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(mService.calls.contains("notifyOnScroll false"));
    }

    @Test
    public void delayedFramesAskForABoost() throws Exception {
        // The core app list returned here is changed in place, so adding this app's package is
        // expected to make it a core app for this monitor.
        TurboSchedMonitor monitor = MiuiStubRegistry.newInstance(TurboSchedMonitor.class);
        List<String> coreApps = monitor.getCoreAppList();
        coreApps.add(mApp.getPackageName());
        monitor.setDebugMode(1);
        monitor.enableCoreAppOptimizer(1);

        monitor.setDrawFrameFinished();
        monitor.monitorFrameDelay(16_666_667L);
        // A delay of 16_666_667 is expected to enter the optimizer and then be refused with the
        // ui-thread reason.
        assertTrue(awaitLog("handleCallbackDelay enter, FluencyOptimizer!", 2000));
        assertTrue(awaitLog("not allow, R: ui thread not running", 2000));

        ShadowLog.clear();
        monitor.setDrawFrameFinished();
        monitor.monitorFrameDelay(2_000_000_000L);
        monitor.setDrawFrameFinished();
        // With a delay of 2_000_000_000 and the frame marked finished again, the optimizer must
        // not be entered within 1.3 seconds.
        assertFalse(awaitLog("handleCallbackDelay enter, FluencyOptimizer!", 1300));

        monitor.enableCoreAppOptimizer(0);
        monitor.setDrawFrameFinished();
        monitor.monitorFrameDelay(16_666_667L);
        // After the optimizer is disabled, the same delay is refused with the not-enable reason
        // instead.
        assertTrue(awaitLog("not allow, R: not enable", 2000));
    }
}
