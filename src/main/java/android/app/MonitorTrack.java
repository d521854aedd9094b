/*
 * Watches the running process's file-descriptor and thread counts and, once configured limits are
 * passed, records fd allocations, optionally dumps the heap and aborts through native calls.
 * startMonitor checks test-mode system properties, loads the monitortrack native library and reads
 * per-process limits keyed by the name that currentProc returns. It then spawns at most one fd
 * watcher and one native thread watcher per process. The fd watcher polls getMaxFd and escalates
 * from loading fdtrack to dumpHprof and fdtrackAbort. Separately, getInstance hands out one shared
 * object whose enableAppCoredump calls native code only when the library loaded.
 */
package android.app;

import android.os.Debug;
import android.os.ParcelFileDescriptor;
import android.os.SystemProperties;
import android.util.Slog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeSet;

import miui.mqsas.scout.ScoutUtils;

// monitor threads watching the fd and thread counts of the current process
public class MonitorTrack {
    private static final String TAG = "MonitorTrack";
    /**
     * Created lazily by getInstance under the class lock and stays null until the first call.
     */
    private static MonitorTrack mMonitorTrack = null;
    private static final String FD_PROP_PREFIX = "persist.sys.debug.fd.";
    private static final String THREAD_PROP_PREFIX = "persist.sys.debug.thread.";
    private static final String PROP_MTBF_SITUATION = "persist.mtbf.test";
    private static final String PROP_OMNI_SITUATION = "persist.omni.test";
    /**
     * startMonitor overwrites these defaults from per-process properties before any thread is
     * spawned, and the fd watcher reads the fd values again on every pass.
     */
    private static int fdEnableThreshold = 2048;
    private static int fdAbortThreshold = 3072;
    private static int fdCheckInterval = 120; // unit: seconds, default: check fd number per 2 minutes
    private static int threadAbortThreshold = 500;
    private static int threadCheckInterval = 120; // unit: seconds, default: check thread number per 2 minutes
    private static boolean fdMonitorThreadGenerated = false; // ensure fd-monitor thread unique
    private static boolean threadMonitorThreadGenerated = false; // ensure thread-moniotr thread unique
    /**
     * Set by the constructor from whether loading monitortrack succeeded; enableAppCoredump
     * refuses to call native code when it is false.
     */
    private boolean isLoadNative;

    // fd-monitor
    private static final String SYSPROP_DUMP_HPROF_ENABLED = "persist.sys.debug.app_dump_hprof_enabled";
    private static final File HEAP_DUMP_PATH = new File("/sdcard/AppHeap/");
    private static final int MAX_HEAP_DUMPS = 2; // at most this many fdtrack hprof files are kept

    /**
     * Opens /dev/null, takes its descriptor number and closes it at once. Holes left by closed fds
     * make the result an estimate rather than an exact count. If the open fails it returns
     * Integer.MAX_VALUE, which is above both fd thresholds, so the watcher handles a failed open
     * like a leak.
     */
    private static int getMaxFd() {
        ParcelFileDescriptor fd = null;
        try {
            // a newly opened fd takes the lowest free number, which approximates the fd count
            fd = ParcelFileDescriptor.open(new File("/dev/null"), ParcelFileDescriptor.MODE_READ_ONLY);
            return fd.getFd();
        } catch (IOException errnoException) {
            errnoException.printStackTrace();
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Writes a heap dump under /sdcard/AppHeap named with the current second. It first prunes
     * older dumps so that no more than MAX_HEAP_DUMPS remain once the new one is added. Only files
     * with the app-fdtrack- prefix are counted, so other files in the folder are left alone.
     */
    private static void dumpHprof() {
        File heapDir = HEAP_DUMP_PATH;
        if (!heapDir.exists()) {
            heapDir.mkdir();
        }
        // TreeSet orders Files by path name, and the timestamp runs from year down to second in
        // fixed-width fields, so name order is age order, oldest first.
        TreeSet<File> heaps = new TreeSet<File>();
        File[] files = heapDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith("app-fdtrack-")) {
                    heaps.add(file);
                }
            }
        }
        if (heaps.size() >= MAX_HEAP_DUMPS) {
            // keep the newest dump, delete the rest
            for (int i = 0; i < MAX_HEAP_DUMPS - 1; ++i) {
                heaps.pollLast();
            }
            // With three old dumps the loop above runs MAX_HEAP_DUMPS - 1 = 1 time, and pollLast
            // takes the newest out of the set so it survives. The other two are deleted, and the
            // dump below brings the total back to two.
            for (File file : heaps) {
                if (!file.delete()) {
                    Slog.w(TAG, "Failed to clean up hprof " + file);
                }
            }
        }
        try {
            // The name repeats HEAP_DUMP_PATH and the app-fdtrack- prefix, so the next call's
            // pruning finds this file.
            String heapDumpName = "/sdcard/AppHeap/" + "app-fdtrack-"
                    + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".hprof";

            Debug.dumpHprofData(heapDumpName);
        } catch (IOException e) {
            Slog.e(TAG, "Failed to dump fdtrack hprof", e);
        }
    }

    /**
     * Starts an endless polling thread named FdMonitor. Its two local flags are never reset, so
     * loading fdtrack and the abort path each happen at most once for the life of the thread.
     */
    private static void spawnFdMonitorThread() {
        Thread fdMonitorThread = new Thread(() -> {
            boolean isRecorded = false;
            boolean isAbort = false;
            while (true) {
                int fdNumber = getMaxFd();
                // Above the lower threshold, a full GC and finalization give unreachable objects a
                // chance to close their fds before the count is taken again.
                if (fdNumber > fdEnableThreshold) {
                    System.gc();
                    System.runFinalization();
                    fdNumber = getMaxFd();
                }
                // The abort check sits in the else branch, so it cannot fire on the pass that
                // first crosses the lower threshold. With the defaults 2048 and 3072, a first
                // reading of 3100 only starts recording, and the abort comes on the next pass,
                // fdCheckInterval seconds later.
                if (fdNumber > fdEnableThreshold && !isRecorded) {
                    Slog.i(TAG, "reaching fdtrack-enable-threshold! current fd number: "
                            + fdNumber + ". start to record!");
                    try {
                        // Loading fdtrack is the whole recording step here. A failed load is only
                        // printed, and isRecorded is still set, so the load is not retried.
                        System.loadLibrary("fdtrack");
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    }
                    isRecorded = true;
                } else if (fdNumber > fdAbortThreshold && !isAbort) {
                    // The heap dump also needs this property to be true, but the abort below runs
                    // either way.
                    if (SystemProperties.getBoolean(SYSPROP_DUMP_HPROF_ENABLED, false)) {
                        Slog.i(TAG, "reaching fdtrack-abort-threshold! " + "start to dump!");
                        dumpHprof();
                    }
                    isAbort = true;
                    Slog.e(TAG, "abort due to fd leak! current fd number: "
                            + fdNumber + ". check logs for details.");
                    fdtrackAbort();
                }
                try {
                    // The interval is in seconds, so it is scaled to milliseconds; an interrupt
                    // only cuts the wait short and the loop carries on.
                    Thread.sleep(fdCheckInterval * 1000);
                } catch (InterruptedException ignored) {
                }
            }
        }, "FdMonitor");
        fdMonitorThread.start();
    }

    /**
     * Catching Exception and UnsatisfiedLinkError leaves isLoadNative false instead of failing
     * construction.
     */
    private MonitorTrack() {
        try {
            System.loadLibrary("monitortrack");
            isLoadNative = true;
        }catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            isLoadNative = false;
        }
    }

    /**
     * Creation and return happen under the class lock, so concurrent first calls still get one
     * instance.
     */
    public static MonitorTrack getInstance() {
        synchronized (MonitorTrack.class) {
            if (mMonitorTrack == null) {
                mMonitorTrack = new MonitorTrack();
            }
            return mMonitorTrack;
        }
    }

    /**
     * Calls native enableCoreDump only when the library loaded in the constructor and
     * ScoutUtils.isOmniTest() is true; otherwise it logs a warning and returns.
     */
    public void enableAppCoredump() {
        if(!isLoadNative){
            Slog.w(TAG, "skip enableAppCoredump, didn't Load Native ");
            return;
        }
        if(ScoutUtils.isOmniTest()) {
            enableCoreDump();
        } else {
            Slog.w(TAG, "skip enableAppCoredump, isn't omni test");
        }
    }

    /**
     * Does nothing unless persist.mtbf.test is true or persist.omni.test equals 1. The native
     * library is loaded before currentProc is called, and any load failure returns early.
     */
    private static void startMonitor() {
        if (!(SystemProperties.getBoolean(PROP_MTBF_SITUATION, false) /* on MTBF state */
                || (SystemProperties.getInt(PROP_OMNI_SITUATION, 0) == 1) /* on OmniTest state */
        )) {
            return;
        }
        try {
            System.loadLibrary("monitortrack");
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return;
        }
        String currProc = currentProc();
        Slog.i(TAG, "current process: " + currProc);
        // For a process named p, the fd watcher is switched on by persist.sys.debug.fd.p and tuned
        // by persist.sys.debug.fd.p.bottom, .ceiling and .interval; the thread keys follow the
        // same pattern.
        boolean isFdMonitor = SystemProperties.getBoolean(FD_PROP_PREFIX + currProc, false);
        boolean isThreadMonitor = SystemProperties.getBoolean(THREAD_PROP_PREFIX + currProc, false);
        fdEnableThreshold = SystemProperties.getInt(FD_PROP_PREFIX + currProc + ".bottom", 2048);
        fdAbortThreshold = SystemProperties.getInt(FD_PROP_PREFIX + currProc + ".ceiling", 3072);
        fdCheckInterval = SystemProperties.getInt(FD_PROP_PREFIX + currProc + ".interval", 120);
        // Any non-positive fd value returns before either watcher starts, even when only the
        // thread watcher was asked for. The thread values are checked the same way just after.
        if (fdEnableThreshold <= 0 || fdAbortThreshold <= 0 || fdCheckInterval <= 0) {
            Slog.e(TAG, "fd-moniotr params are illegal!");
            return;
        }
        threadAbortThreshold = SystemProperties.getInt(THREAD_PROP_PREFIX + currProc + ".ceiling", 500);
        threadCheckInterval = SystemProperties.getInt(THREAD_PROP_PREFIX + currProc + ".interval", 120);
        if (threadAbortThreshold <= 0 || threadCheckInterval <= 0) {
            Slog.e(TAG, "thread-moniotr params are illegal!");
            return;
        }

        // The Generated flags stop a later startMonitor call in the same process from spawning a
        // second watcher. They are set only after the spawn call.
        if (isFdMonitor && !fdMonitorThreadGenerated) {
            spawnFdMonitorThread();
            fdMonitorThreadGenerated = true;
            Slog.i(TAG, "fd-monitor thread spawned!");
        }
        if (isThreadMonitor && !threadMonitorThreadGenerated) {
            spawnThreadMonitorThread(threadAbortThreshold, threadCheckInterval);
            threadMonitorThreadGenerated = true;
            Slog.i(TAG, "Thread-monitor thread spawned!");
        }
    }

    /**
     * These native methods need a loaded library before they are called. spawnThreadMonitorThread
     * gets its limit and interval as arguments, so the thread watcher does not read the static
     * fields.
     */
    private static native String currentProc();
    private static native void enableCoreDump();
    private static native void fdtrackAbort();
    private static native void spawnThreadMonitorThread(int threshold, int interval);
}
