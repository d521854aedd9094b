/*
 * Runs MonitorTrack under Robolectric with its natives shadowed, then reads its log lines under
 * the MonitorTrack tag to see which paths ran. System properties switch the paths on:
 * persist.omni.test gates coredumps, and the mtbf and per-process fd properties start the fd
 * monitor. The shadow's process name ties the per-process property keys to this run.
 */
package android.app;

import static org.junit.Assert.assertTrue;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonitorTrackTest.MonitorNatives.class)
public class MonitorTrackTest {

    /** Plays the host's monitortrack natives: names the process and records coredump requests. */
    @Implements(value = MonitorTrack.class, isInAndroidSdk = false)
    public static class MonitorNatives {
        /**
         * Static, so setUp resets it; otherwise counts from earlier tests would carry over.
         */
        static int coreDumps;

        @Implementation
        protected static String currentProc() {
            return "testproc";
        }

        @Implementation
        protected static void enableCoreDump() {
            coreDumps++;
        }
    }

    @Before
    public void setUp() {
        HostSetup.boot();
        MonitorNatives.coreDumps = 0;
    }

    /**
     * True when any MonitorTrack log message contains the text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MonitorTrack")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void coredumpOnlyInOmniTests() {
        MonitorTrack.getInstance().enableAppCoredump();
        // Without the omni property the coredump is skipped and the skip is logged.
        assertTrue(MonitorNatives.coreDumps == 0 && logged("skip enableAppCoredump, isn't omni test"));
        ShadowSystemProperties.override("persist.omni.test", "1");
        MonitorTrack.getInstance().enableAppCoredump();
        // With the property at 1, the native call happens once.
        assertTrue(MonitorNatives.coreDumps == 1);
    }

    @Test
    public void fdMonitorReportsTheFdCount() throws Exception {
        ShadowSystemProperties.override("persist.mtbf.test", "true");
        // The key carries the shadowed process name testproc; with bottom at 1, this JVM's open
        // descriptor count lies above it.
        ShadowSystemProperties.override("persist.sys.debug.fd.testproc", "true");
        ShadowSystemProperties.override("persist.sys.debug.fd.testproc.bottom", "1");
        // startMonitor is private and static, so it is called by reflection with a null receiver.
        Method start = MonitorTrack.class.getDeclaredMethod("startMonitor");
        start.setAccessible(true);
        start.invoke(null);
        Pattern reached = Pattern.compile("reaching fdtrack-enable-threshold! current fd number: (\\d+)");
        // The report may come after the call returns, so the log is polled every 20 ms for up to
        // five seconds before failing.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MonitorTrack")) {
                Matcher m = reached.matcher(item.msg);
                if (m.find()) {
                    long n = Long.parseLong(m.group(1));
                    // The logged count must exceed the bottom of 1 and fit in an int.
                    assertTrue(n > 1 && n < Integer.MAX_VALUE);
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no fd count logged");
    }
}
