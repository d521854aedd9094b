/*
 * Tests for the ScoutUtils helpers that pass log-capture and command requests to the native
 * daemon. The daemon is published by HostSetup and records every request, so each test inspects
 * exactly what was sent. Other tests cover the rules that drop or adjust bad arguments, the build
 * switches read from system properties, and the wait on binder-failure exceptions.
 */
package miui.mqsas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import miui.mqsas.scout.ScoutUtils;
import miui.mqsas.sdk.event.JavaExceptionEvent;

@RunWith(RobolectricTestRunner.class)
public class ScoutUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MQSNativeService mDaemon;

    @Before
    public void setUp() {
        HostSetup.boot();
        mDaemon = HostSetup.publishMqsNative();
    }

    @Test
    public void offlineLogIsCapturedByTheDaemon() throws Exception {
        // Builds two actions, one of them with a null parameter, and two include files, one of
        // them an empty path.
        ScoutUtils.Action action = new ScoutUtils.Action();
        action.addActionAndParam(ScoutUtils.ACTION_DUMPSYS, "activity");
        action.addActionAndParam(ScoutUtils.ACTION_PS, null);
        action.addIncludeFile("");
        String file = tmp.newFile("traces.txt").getPath();
        action.addIncludeFile(file);
        // The output directory does not exist yet. The dump call must create it.
        File dir = new File(tmp.getRoot(), "offline/anr");

        ScoutUtils.dumpOfflineLog("anr", action, "anr", dir.getPath());

        assertTrue(dir.isDirectory());
        List<Object> c = mDaemon.captures.get(0);
        assertEquals("anr", c.get(0));
        // The head is "anr_" followed by a timestamp laid out as 4-2-2-2-2-2-3 digits.
        assertTrue(((String) c.get(1)).matches("anr_\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{3}"));
        // Positions 2 to 9 hold the action names and their parameters, with null sent as "". They
        // also hold the flags and counts shown, the directory with a trailing slash, and only the
        // real include file, since the empty path is dropped.
        assertEquals(Arrays.asList(Arrays.asList("dumpsys", "ps"), Arrays.asList("activity", ""), true, 1, false,
                dir.getPath() + "/", Collections.singletonList(file), false), c.subList(2, 10));
    }

    @Test
    public void captureAndRunCommandRules() {
        List<String> none = Collections.emptyList();
        // An empty type or head makes captureLog send nothing. A null target directory is still
        // sent, as "".
        ScoutUtils.captureLog("", "h", none, none, false, 2, false, "w", none);
        ScoutUtils.captureLog("t", "", none, none, false, 2, false, "w", none);
        ScoutUtils.captureLog("t", "h", none, none, false, 2, false, null, none);
        // Only the third call reached the daemon, and its directory at position 7 is "".
        assertEquals(1, mDaemon.captures.size());
        assertEquals("", mDaemon.captures.get(0).get(7));

        // A timeout of 10 is sent as 60, while 120 is sent unchanged. A null command or null
        // argument sends nothing.
        ScoutUtils.runCommand("a", "k", 10);
        ScoutUtils.runCommand("a", "k", 120);
        ScoutUtils.runCommand(null, "k", 120);
        ScoutUtils.runCommand("a", null, 120);
        assertEquals(Arrays.asList(Arrays.asList("a", "k", 60), Arrays.asList("a", "k", 120)), mDaemon.commands);
    }

    @Test
    public void testBuildSwitches() {
        // "1" turns on both the omni-test and library-test switches, and "2" turns on neither.
        ShadowSystemProperties.override("persist.omni.test", "1");
        assertTrue(ScoutUtils.isOmniTest());
        assertTrue(ScoutUtils.isLibraryTest());
        ShadowSystemProperties.override("persist.omni.test", "2");
        assertFalse(ScoutUtils.isOmniTest());
        assertFalse(ScoutUtils.isLibraryTest());
        // The mtbf property alone also counts as a library test.
        ShadowSystemProperties.override("persist.mtbf.test", "true");
        assertTrue(ScoutUtils.isLibraryTest());

        assertFalse(ScoutUtils.isUnReleased());
        // Either the development property or the internal-trial property marks the build as
        // unreleased.
        ShadowSystemProperties.override("ro.mi.development", "true");
        assertTrue(ScoutUtils.isUnReleased());
        ShadowSystemProperties.override("ro.mi.development", "false");
        ShadowSystemProperties.override("persist.sys.internal_trial_user", "true");
        assertTrue(ScoutUtils.isUnReleased());
    }

    @Test
    public void binderFailureWaitsOnlyForImportantProcesses() {
        // Robolectric's uptime clock moves only when the code sleeps, so an unchanged clock means
        // no wait took place.
        long start = SystemClock.uptimeMillis();
        // A matching message from an ordinary package, or another message from systemui, causes no
        // wait.
        ScoutUtils.CheckBinderFailException(new JavaExceptionEvent(1, "com.example", "com.example",
                "can't deliver broadcast", false));
        ScoutUtils.CheckBinderFailException(new JavaExceptionEvent(1, "com.android.systemui", "com.android.systemui",
                "NullPointerException", false));
        assertEquals(start, SystemClock.uptimeMillis());
        // Only the broadcast-delivery failure from systemui waits, and it advances the clock by
        // exactly 2000 ms.
        ScoutUtils.CheckBinderFailException(new JavaExceptionEvent(1, "com.android.systemui", "com.android.systemui",
                "can't deliver broadcast", false));
        assertEquals(start + 2000, SystemClock.uptimeMillis());
    }
}
