/*
 * Runs one package's backup transaction on a worker thread: it passes the first pipe end to the
 * listener, then marks the shared latch and wakes waiting threads, and finally closes that pipe
 * end.
 */
package miui.app.backup;

import java.io.IOException;

class FullBackupRestoreThread extends Thread {
    final BackupManager.FullBackupRestoreObserver observer;
    final int feature;
    final String pkg;

    FullBackupRestoreThread(BackupManager.FullBackupRestoreObserver fullBackupRestoreObserver, String pkg, int feature) {
        this.observer = fullBackupRestoreObserver;
        this.pkg = pkg;
        this.feature = feature;
    }

    @Override
    public void run() {
        try {
            // The latch monitor is held across the listener call, so waiters cannot resume before
            // the handoff completes.
            synchronized (this.observer.backupManager.mTransactionLatch) {
                this.observer.backupManager.mBackupRestoreListener.onBackupDataTransaction(this.pkg, this.feature, this.observer.backupManager.mPips[0]);
                // Wake up whoever waits for the transaction to be handed over.
                this.observer.backupManager.mTransactionLatch.set(true);
                this.observer.backupManager.mTransactionLatch.notifyAll();
            }
        } finally {
            try {
                // Closing in finally releases the pipe end even when the listener throws.
                this.observer.backupManager.mPips[0].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
