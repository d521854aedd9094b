/*
 * Tests BackupManager's full backup transaction. FullBackupRestoreObserver.onTransaction returns
 * one end of a pipe, and the listener gets the other end on a FullBackupRestoreThread. Tests find
 * that thread among all live threads, wait for it to end, and then check that the manager's pipe
 * end mPips[0] is closed and what mTransactionLatch holds.
 */
package miui.app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;

import com.miui.base.HostSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {

    private static Thread transactionThread() {
        // The thread is not exposed, so every live thread is scanned. Null means it has already
        // finished, and callers then skip the join.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof FullBackupRestoreThread) {
                return t;
            }
        }
        return null;
    }

    private static boolean closed(ParcelFileDescriptor pfd) {
        try {
            // getFd throws IllegalStateException once the descriptor is closed, which is the only
            // signal used here.
            pfd.getFd();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    public void backupDataReachesTheListener() throws Exception {
        HostSetup.boot();
        List<String> received = new ArrayList<>();
        // The latch holds the listener until the test has written and closed its end, so
        // readAllBytes sees "abc" and then end of stream.
        CountDownLatch written = new CountDownLatch(1);
        BackupManager manager = new BackupManager((pkg, feature, pfd) -> {
            try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pfd)) {
                written.await();
                received.add(pkg + " " + feature + " " + new String(in.readAllBytes()));
            } catch (IOException | InterruptedException e) {
                received.add(e.toString());
            }
        });
        ParcelFileDescriptor out = manager.new FullBackupRestoreObserver().onTransaction("com.example", 1);
        // Closing this stream closes the write end; without that, readAllBytes would never reach
        // end of stream.
        try (OutputStream os = new ParcelFileDescriptor.AutoCloseOutputStream(out)) {
            os.write("abc".getBytes());
        }
        written.countDown();
        manager.waitForTransaction();
        // The single line is package, feature and data joined by spaces: "com.example 1 abc".
        assertEquals(List.of("com.example 1 abc"), received);
        assertTrue(manager.mTransactionLatch.get());
        Thread thread = transactionThread();
        if (thread != null) {
            // The join is capped at 5 s, so a stuck thread fails the later assertion instead of
            // hanging the run.
            thread.join(5000);
        }
        assertTrue(closed(manager.mPips[0]));
    }

    @Test
    public void failingListenerStillClosesThePipe() throws Exception {
        HostSetup.boot();
        BackupManager manager = new BackupManager((pkg, feature, pfd) -> {
            throw new IllegalStateException("listener failed");
        });
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The listener's exception escapes on the transaction thread, so a no-op handler absorbs
        // it, and the previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            // The write end is closed at once, so the listener gets a pipe with nothing in it
            // before it throws.
            manager.new FullBackupRestoreObserver().onTransaction("com.example", 2).close();
            Thread thread = transactionThread();
            if (thread != null) {
                thread.join(5000);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertTrue(closed(manager.mPips[0]));
        // The latch is left false because the listener failed.
        assertFalse(manager.mTransactionLatch.get());
    }
}
