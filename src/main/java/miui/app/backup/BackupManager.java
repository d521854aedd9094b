/*
 * A listener receives one package's backup data through a fresh pipe for each transaction. The
 * observer's onTransaction creates the pipe, clears the shared latch, starts a
 * FullBackupRestoreThread for the package and hands the write end back to the backup side, while
 * waitForTransaction blocks until the latch reads true. The latch and the pipe pair belong to the
 * outer instance, so each new transaction replaces the previous pair.
 */
package miui.app.backup;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hands one package's backup data from the backup side to a listener, over a pipe.
 */
public class BackupManager {

    public interface BackupRestoreListener {
        void onBackupDataTransaction(String pkg, int feature, ParcelFileDescriptor pfd);
    }

    /**
     * Also the monitor that waitForTransaction waits on.
     */
    final AtomicBoolean mTransactionLatch = new AtomicBoolean(false);
    final BackupRestoreListener mBackupRestoreListener;
    /**
     * Index 0 is the pipe's read end; index 1 is the write end returned to the backup side.
     */
    ParcelFileDescriptor[] mPips;

    public BackupManager(BackupRestoreListener listener) {
        mBackupRestoreListener = listener;
    }

    /**
     * Waits until the listener has taken the data of the current transaction.
     */
    public void waitForTransaction() throws InterruptedException {
        synchronized (mTransactionLatch) {
            // The loop re-checks the flag after each wakeup, so a spurious wakeup cannot end the
            // wait early.
            while (!mTransactionLatch.get()) {
                mTransactionLatch.wait();
            }
        }
    }

    /**
     * The backup side's end: one transaction per package.
     */
    public class FullBackupRestoreObserver {
        final BackupManager backupManager = BackupManager.this;

        /**
         * Starts handing the package's data to the listener and returns the end the backup side
         * writes it to.
         */
        public ParcelFileDescriptor onTransaction(String pkg, int feature) throws IOException {
            mPips = ParcelFileDescriptor.createPipe();
            // Cleared before the thread starts, so a waiter cannot see the previous transaction's
            // true value.
            mTransactionLatch.set(false);
            new FullBackupRestoreThread(this, pkg, feature).start();
            return mPips[1];
        }
    }
}
