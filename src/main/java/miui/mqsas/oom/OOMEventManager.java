/*
 * Decides, for each Java exception event, whether to capture diagnostics, and writes a heap dump
 * when needed. In a library-test build, a system-process event is checked locally, either as an
 * fd-leak event or as one whose message matches a known pattern. Every other event gets its flags
 * from the MQS delegate. The flags go to FdInfoManager, and bit 4 also triggers an hprof dump
 * under a shared directory. Before each dump, older .hprof files in that directory are pruned, and
 * a successful dump is recorded on the event's category.
 */
package miui.mqsas.oom;

import android.os.Debug;
import android.os.FileUtils;
import android.text.TextUtils;
import android.util.Slog;

import java.io.File;
import java.util.Arrays;

import miui.mqsas.fdmonitor.FdInfoManager;
import miui.mqsas.scout.ScoutUtils;
import miui.mqsas.sdk.MQSEventManagerDelegate;
import miui.mqsas.sdk.event.JavaExceptionEvent;

public class OOMEventManager {
    private static final String DUMP_DIR = "/data/mqsas/hprof/";
    public static final String FILE_HPROF_SUFFIX = ".hprof";
    public static final String FILE_SYSTEM_SERVER_PREFIX = "system_server_";
    /**
     * Matched as substrings of the exception message, not as exact strings.
     */
    private static final String[] INTERESTED_EXCEPTION_MSG = {"Binder ProxyMap has too many entries:"};
    private static final int MAX_DUMPS = 2;
    private static final String TAG = "OOMEventManagerFK";

    public static void checkEventAndDumpIfNeeded(JavaExceptionEvent event) {
        // If the dump directory cannot be created or given its permissions, the event is dropped
        // silently and no flags are computed or passed on.
        if (ensureDumpDir(DUMP_DIR)) {
            int flags = 0;
            if (event.isSystem() && ScoutUtils.isLibraryTest()) {
                if (FdInfoManager.isInterestedFdLeakEvent(event)) {
                    // 7 sets bit 4 together with the two lower bits, so an fd-leak event gets an
                    // hprof dump as well as whatever FdInfoManager does for the lower bits.
                    flags |= 7;
                } else if (isInterestedOOMEvent(event)) {
                    flags |= 4;
                }
            } else {
                flags |= MQSEventManagerDelegate.getInstance().checkDumpForJavaException(event);
            }
            Slog.d(TAG, "checkEventAndDumpForJE: " + flags);
            FdInfoManager.dumpIfNeeded(event, flags);
            // The event is only tagged with bit 4 when the heap dump really succeeded; a failed
            // dump leaves its category unchanged.
            if ((flags & 4) != 0 && dumpHprof(generateOutputFileName(event, ".hprof"))) {
                event.setJeCategroy(event.getJeCategroy() | 4);
            }
        }
    }

    private static boolean dumpHprof(String outpath) {
        // Pruning runs before the new file is written, so after a successful dump the directory
        // holds at most this dump plus the single newest earlier one.
        removeHistoricalDumps(".hprof");
        try {
            Debug.dumpHprofData(outpath);
            FileUtils.setPermissions(outpath, 436, -1, -1);
            Slog.d(TAG, "dumpHprof success : " + outpath);
            return true;
        } catch (Exception e) {
            Slog.d(TAG, "dumpHprof failed: " + outpath, e);
            return false;
        }
    }

    public static boolean ensureDumpDir(String newDir) {
        File dir = new File(newDir);
        if (!dir.exists() && !dir.mkdirs()) {
            Slog.w(TAG, "Failed to mkdir " + newDir);
            return false;
        } else if (ScoutUtils.isLibraryTest() || ScoutUtils.isUnReleased()) {
            FileUtils.setPermissions(dir, 511, -1, -1);
            return true;
        } else {
            int err = FileUtils.setPermissions(dir, 493, -1, -1);
            if (err == 0) {
                return true;
            }
            Slog.w(TAG, "Failed to update dir perms: path = " + newDir + ", errno=" + err);
            return false;
        }
    }

    public static String generateOutputFileName(JavaExceptionEvent event, String suffix) {
        // Outside the system-process library-test case, the name is per package, so a later dump
        // for the same package writes to the same path. For example, pid 1234 in the system case
        // gives /data/mqsas/hprof/system_server_1234.hprof.
        if (!event.isSystem() || !ScoutUtils.isLibraryTest()) {
            return DUMP_DIR + '/' + event.getPackageName() + suffix;
        }
        return DUMP_DIR + FILE_SYSTEM_SERVER_PREFIX + event.getPid() + suffix;
    }

    private static boolean isInterestedOOMEvent(JavaExceptionEvent event) {
        String reason = event.getExceptionMessage();
        // A null or empty message never matches.
        if (TextUtils.isEmpty(reason)) {
            return false;
        }
        for (String msg : INTERESTED_EXCEPTION_MSG) {
            if (reason.contains(msg)) {
                return true;
            }
        }
        return false;
    }

    public static void removeHistoricalDumps(String suffix) {
        File dir = new File(DUMP_DIR);
        File[] files = dir.listFiles(file -> file.getName().endsWith(suffix));
        if (files != null && files.length >= 2) {
            try {
                // Newest first, so only the most recent dump is kept
                Arrays.sort(files, (file1, file2) -> Long.compare(file2.lastModified(), file1.lastModified()));
            } catch (IllegalArgumentException e) {
                Slog.w(TAG, "Comparate file failed! " + e);
            }
            // Walks from the end down to index 1, so index 0 is the only file kept; with files A,
            // B and C sorted newest first, C and B are deleted.
            for (int i = files.length - 1; i >= 1; i--) {
                Slog.d(TAG, "Removing historical dump, file=" + files[i]);
                files[i].delete();
            }
        }
    }
}
