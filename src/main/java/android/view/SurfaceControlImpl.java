/*
 * Captures a SurfaceFlinger dump into a layerleak directory under /data/mqsas/scout when the
 * out-of-resources hook fires. dumpOutOfResourcesExceptionLog calls captureLayerLeakLog, which
 * first prunes old dumps so at most one earlier file is left and then asks ScoutUtils to write a
 * new dump. getlayerLeakDir creates the directory chain on demand and returns null when it cannot,
 * in which case pruning and dumping are skipped.
 */
package android.view;

import android.os.FileUtils;
import android.util.Slog;

import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;

import miui.mqsas.scout.ScoutUtils;

public class SurfaceControlImpl implements SurfaceControlStub {
    private static final String LAYEREAK = "layerleak";
    private static final int MAX_LAYERLEAK_FILE = 2;
    private static final String TAG = "SurfaceControlImpl";

    private static void captureLayerLeakLog() {
        pruneOldFile();
        ScoutUtils.Action action = new ScoutUtils.Action();
        action.addActionAndParam("dumpsys", "SurfaceFlinger");
        File layerleakDir = getlayerLeakDir();
        if (layerleakDir != null) {
            ScoutUtils.dumpOfflineLog(LAYEREAK, action, LAYEREAK, layerleakDir.getAbsolutePath() + "/");
        }
    }

    /**
     * Returns null as soon as either directory cannot be made; each newly made directory gets mode
     * 511, which is octal 0777.
     */
    private static File getlayerLeakDir() {
        String dataDir = "/data/mqsas/";
        File scoutDir = new File(dataDir, "scout");
        if (!scoutDir.exists()) {
            if (!scoutDir.mkdirs()) {
                Slog.e(TAG, "Cannot create scoutDir dir");
                return null;
            }
            FileUtils.setPermissions(scoutDir.toString(), 511, -1, -1);
            Slog.e(TAG, "mkdir scout dir");
        }
        File layerleakDir = new File(scoutDir, LAYEREAK);
        if (!layerleakDir.exists()) {
            if (!layerleakDir.mkdirs()) {
                Slog.e(TAG, "Cannot create layerleak dir");
                return null;
            }
            FileUtils.setPermissions(layerleakDir.toString(), 511, -1, -1);
            Slog.e(TAG, "mkdir layerleak dir");
        }
        return layerleakDir;
    }

    public static void pruneOldFile() {
        TreeSet<File> fileSet = new TreeSet();
        File layerleakDir = getlayerLeakDir();
        if (layerleakDir != null) {
            for (File file : layerleakDir.listFiles()) {
                fileSet.add(file);
            }
            // The set sorts files by path name, so the survivor is the lexically greatest name;
            // with fewer than two files nothing is deleted. Because capture runs right after
            // pruning, three old dumps, for example, become one old dump plus the new one.
            if (fileSet.size() >= 2) {
                // Keep the last file in sorted order, delete the rest
                for (int i = 0; i < 1; i++) {
                    fileSet.pollLast();
                }
                Iterator it = fileSet.iterator();
                while (it.hasNext()) {
                    File pruneFile = (File) it.next();
                    // A file that cannot be deleted is only logged, so it stays and is seen again
                    // on the next prune.
                    if (!pruneFile.delete()) {
                        Slog.w(TAG, "Failed to clean up layerleak log:" + pruneFile);
                    }
                }
            }
        }
    }

    public void dumpOutOfResourcesExceptionLog() {
        captureLayerLeakLog();
    }
}
