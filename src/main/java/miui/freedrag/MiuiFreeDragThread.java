/*
 * Provides one lazily started background looper that the long-press and URI-deletion handlers
 * share. The class lock keeps concurrent first calls from creating two threads.
 */
package miui.freedrag;

import android.os.HandlerThread;

public class MiuiFreeDragThread extends HandlerThread {
    private static MiuiFreeDragThread sInstance;

    private MiuiFreeDragThread() {
        super("MiuiFreeDragThread");
    }

    public static MiuiFreeDragThread getInstance() {
        synchronized (MiuiFreeDragThread.class) {
            if (sInstance == null) {
                sInstance = new MiuiFreeDragThread();
                sInstance.start();
            }
            return sInstance;
        }
    }
}
