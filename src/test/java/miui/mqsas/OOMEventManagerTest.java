/*
 * Tests for the decision the out-of-memory event manager makes. checkEventAndDumpIfNeeded writes a
 * category onto the event, and the tests compare that category with 4 or 0. The decision can come
 * from the library-test property together with message rules, or from per-package flags that the
 * event-manager service holds. The service is consulted only after it is published to the service
 * manager. Other tests cover pruning of older files in the dump directory and the dump file names.
 */
package miui.mqsas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.miui.base.HostSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import miui.mqsas.oom.OOMEventManager;
import miui.mqsas.scout.ScoutUtils;
import miui.mqsas.sdk.IMQSEventManager;
import miui.mqsas.sdk.MQSEventManagerService;
import miui.mqsas.sdk.event.JavaExceptionEvent;

@RunWith(RobolectricTestRunner.class)
public class OOMEventManagerTest {
    private static final File DUMP_DIR = new File("/data/mqsas/hprof");
    /**
     * Files a test creates in the dump directory. They are deleted after each test.
     */
    private final List<File> mSeeded = new ArrayList<>();
    private MQSEventManagerService mEvents;

    @Before
    public void setUp() {
        HostSetup.boot();
        mEvents = new MQSEventManagerService();
    }

    /**
     * Registers the event-manager service under its descriptor, so the code under test can look it
     * up. Until this runs, flags set on mEvents are not visible to it.
     */
    private void publishEvents() {
        ShadowServiceManager.addBinderService(IMQSEventManager.DESCRIPTOR, IMQSEventManager.class, mEvents);
    }

    @After
    public void tearDown() {
        for (File f : mSeeded) {
            f.delete();
        }
    }

    private static JavaExceptionEvent event(int pid, String pkg, String msg, boolean system) {
        return new JavaExceptionEvent(pid, pkg, pkg, msg, system);
    }

    /**
     * Runs the check and returns the category it left on the event.
     */
    private static int dumped(JavaExceptionEvent event) {
        OOMEventManager.checkEventAndDumpIfNeeded(event);
        return event.getJeCategroy();
    }

    @Test
    public void proxyMapOverflowInALibraryTestDumpsTheHeap() {
        ShadowSystemProperties.override("persist.omni.test", "1");
        publishEvents();
        // In library-test mode, a ProxyMap-overflow message from the system process gives category
        // 4.
        assertEquals(4, dumped(event(1000, "system_server", "Binder ProxyMap has too many entries: 9000", true)));
    }

    @Test
    public void dumpFlagsComeFromTheRulesOrTheService() {
        ShadowSystemProperties.override("persist.omni.test", "1");
        // Uses this process's own pid for the check below, whose logging is checked next.
        int pid = (int) ProcessHandle.current().pid();
        assertEquals(4, dumped(event(pid, "system_server", "Too many open files", true)));
        boolean fdLines = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ScoutUtils.MIUI_JE_TAG)) {
            // The check must have logged at least one warning line containing " -> ".
            fdLines |= item.type == Log.WARN && item.msg.contains(" -> ");
        }
        assertTrue(fdLines);

        mEvents.setDumpFlags("com.tagged", 4);
        // Flags are set for the package but the service is not yet published, so the category
        // stays 0.
        assertEquals(0, dumped(event(1, "com.tagged", "OutOfMemoryError", false)));
        publishEvents();
        assertEquals(4, dumped(event(1, "com.tagged", "OutOfMemoryError", false)));
        // The flags apply only to their own package. Another package stays at 0.
        assertEquals(0, dumped(event(1, "com.other", "OutOfMemoryError", false)));
    }

    @Test
    public void onlyTheNewestDumpIsKept() throws Exception {
        DUMP_DIR.mkdirs();
        for (int i = 0; i < 3; i++) {
            File f = new File(DUMP_DIR, "seed" + i + ".hprof");
            f.createNewFile();
            // Seeds get modification times of 1,000,000, 2,000,000 and 3,000,000 ms, so seed 2 is
            // the newest.
            f.setLastModified(1_000_000L * (i + 1));
            mSeeded.add(f);
        }
        mEvents.setDumpFlags("com.tagged", 4);
        publishEvents();
        assertEquals(4, dumped(event(1, "com.tagged", "OutOfMemoryError", false)));
        // After the dump, seeds 0 and 1 are gone and only seed 2 remains.
        assertArrayEquals(new boolean[] {false, false, true},
                new boolean[] {mSeeded.get(0).exists(), mSeeded.get(1).exists(), mSeeded.get(2).exists()});
    }

    @Test
    public void outputFileNames() {
        ShadowSystemProperties.override("persist.omni.test", "1");
        // For a system event, the name is system_server plus the pid, even though the process name
        // here is "android".
        assertEquals("/data/mqsas/hprof/system_server_7.hprof",
                OOMEventManager.generateOutputFileName(event(7, "android", "m", true), ".hprof"));
        // For an app event, the name is the package alone with no pid, after a doubled slash.
        assertEquals("/data/mqsas/hprof//com.app.hprof",
                OOMEventManager.generateOutputFileName(event(7, "com.app", "m", false), ".hprof"));
    }
}
