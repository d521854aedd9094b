/*
 * Tests the binder tracker from MiuiStubRegistry: after startTracking, each track call feeds a
 * count per binder name, and dump writes a numbered report to a file descriptor. The dump helper
 * opens a temporary file, hands its descriptor to the tracker, waits for the thread named
 * BinderAllocationTracker, then reads the file back. Each test ends with stopTracking(false), and
 * the second test expects an empty dump after it.
 */
package android.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BinderAllocationTrackerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        HostSetup.boot();
        ShadowProcess.setUid(10001);
        // ENABLED is forced true by reflection before every test, so tracking does not depend on
        // how the class set that static when it loaded.
        ReflectionHelpers.setStaticField(BinderAllocationTracker.class, "ENABLED", true);
    }

    private String dump(BinderStub tracker) throws Exception {
        File out = tmp.newFile();
        tracker.dump(ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY));
        // Joins every live thread named BinderAllocationTracker for at most 5 seconds each.
        // Without this wait the file could be read before that thread has written it. If no such
        // thread exists, the file is read at once.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("BinderAllocationTracker")) {
                t.join(5000);
            }
        }
        return new String(Files.readAllBytes(out.toPath()));
    }

    @Test
    public void trackedBindersAreDumped() throws Exception {
        BinderStub tracker = MiuiStubRegistry.get(BinderStub.class);
        tracker.startTracking();
        Binder x = new Binder("x");
        tracker.track(x);
        String out = dump(tracker);
        assertTrue(out, out.contains(" #1: x x1"));
        assertTrue(out, out.contains("Traces:"));
        tracker.stopTracking(false);
    }

    @Test
    public void countsOrderAndStop() throws Exception {
        BinderStub tracker = MiuiStubRegistry.newInstance(BinderStub.class);
        tracker.startTracking();
        Binder a1 = new Binder("a");
        Binder a2 = new Binder("a");
        Binder b = new Binder("b");
        // a1 is tracked twice, a2 once and b once. The expected line " #1: a x2" shows that a1's
        // repeat is not counted again, so the two distinct binders named a give 2. The "a" line
        // must also come before " #2: b x1".
        tracker.track(a1);
        tracker.track(a1);
        tracker.track(a2);
        tracker.track(b);
        String out = dump(tracker);
        int first = out.indexOf(" #1: a x2");
        assertTrue(out, first >= 0 && first < out.indexOf(" #2: b x1"));
        tracker.stopTracking(false);
        // After stopTracking(false), dump is expected to write nothing at all, not even a header.
        assertEquals("", dump(tracker));
    }
}
