/*
 * Keeps the WebView font link under /data/system/fonts/theme_webview pointing at the theme's
 * Roboto font when a theme font is installed, and at the system variable font otherwise. WebView
 * processes are restarted after a switch to the system font. onAttachApplication runs the check in
 * any process, while syncFontForWebView runs it only in the theme manager process and then
 * restarts WebView. Each switch, made under the class lock, removes the old link, creates the new
 * one and sets mode 0644.
 */
package miui.util.font;

import android.app.ActivityThread;
import android.miui.Shell;
import android.os.Build;
import android.os.SystemProperties;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;

import miui.webview.MiuiWebViewManager;

public class SymlinkUtils {
    private static final String LINK_FILE = "/data/system/fonts/theme_webview/Roboto-Regular.ttf";
    private static final String LOG_TOKEN = "persist.miui.webview.font_debug";
    private static final String SYS_FONT_FILE = "/system/fonts/MiSansVF.ttf";
    private static final String TAG = "SymlinkUtils";
    private static final String THEME_FONT_FILE = "/data/system/theme/fonts/Roboto-Regular.ttf";
    /**
     * Records, per process, which target the last link pointed at. It starts false, so the first
     * check with no theme font links to the system font, while the first check with a theme font
     * does nothing.
     */
    private static volatile boolean linkedToSysFont = false;

    private SymlinkUtils() {
    }

    private static void applyWebView() {
        MiuiWebViewManager.getInstance().restartWebViewProcesses();
    }

    /**
     * Missing files are skipped. If chmod throws ErrnoException, the error is logged and the file
     * is left writable.
     */
    private static void chmodOp(File file, int mode) {
        if (file.exists()) {
            try {
                file.setWritable(true);
                Os.chmod(file.getPath(), mode);
                file.setWritable(false);
                seLog(TAG, "chmodOp: " + file + " " + mode);
            } catch (ErrnoException e) {
                Log.e(TAG, "chmodOp failed: " + e.getMessage());
            }
        }
    }

    private static void doProcessSymlink() {
        synchronized (SymlinkUtils.class) {
            // The flag is re-read from disk each time instead of using the cached value.
            FontSettings.checkUsingThemeFont();
            if (FontSettings.sIsUsingThemeFont.booleanValue()) {
                if (linkedToSysFont) {
                    linkOp(THEME_FONT_FILE, LINK_FILE);
                    chmodOp(new File(LINK_FILE), 0644);
                    linkedToSysFont = false;
                }
            } else if (!linkedToSysFont) {
                linkOp(SYS_FONT_FILE, LINK_FILE);
                chmodOp(new File(LINK_FILE), 0644);
                // Only the switch to the system font restarts WebView here; syncFontForWebView
                // restarts it again after every check.
                applyWebView();
                linkedToSysFont = true;
            }
        }
    }

    private static boolean isTargetProcess() {
        String currentPackageName = ActivityThread.currentPackageName();
        Log.d(TAG, "current process name: " + currentPackageName);
        if (currentPackageName == null || !currentPackageName.equals("com.android.thememanager")) {
            return false;
        }
        return true;
    }

    /**
     * The old link is removed first because Files.createSymbolicLink fails when the path already
     * exists. API levels up to O_MR1 use the Shell helper instead of NIO. An IOException is only
     * logged and leaves no link in place.
     */
    private static void linkOp(String target, String link) {
        try {
            removeOp(link);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                Files.createSymbolicLink(FileSystems.getDefault().getPath(link), FileSystems.getDefault().getPath(target));
            } else {
                Shell.link(target, link);
            }
            seLog(TAG, "linkOp: " + link + "->" + target);
        } catch (IOException e) {
            Log.e(TAG, "linkOp failed, " + e.getMessage());
        }
    }

    public static void onAttachApplication() {
        long startTime = System.currentTimeMillis();
        doProcessSymlink();
        Log.d(TAG, "attachApplication file op go pass: " + (System.currentTimeMillis() - startTime) + " ms");
    }

    private static void removeOp(String path) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            rmFile(path);
        } else {
            Shell.remove(path);
        }
        seLog(TAG, "removeOp: " + path);
    }

    /**
     * Deletes a file or a directory tree. A non-empty directory first has each child removed
     * recursively, then the final delete removes the now-empty directory. Null or empty paths are
     * ignored, and failed deletes are not reported.
     */
    private static void rmFile(String path) {
        if (path != null && path.length() >= 1) {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children == null || children.length < 1) {
                    file.delete();
                } else {
                    for (File child : children) {
                        rmFile(child.getPath());
                    }
                }
            }
            file.delete();
        }
    }

    private static void seLog(String tag, String msg) {
        // The detail message is logged only when the property is exactly "true"; otherwise a fixed
        // notice is logged in its place.
        if (SystemProperties.get(LOG_TOKEN).equals("true")) {
            Log.d(tag, msg);
        } else {
            Log.d(tag, "log token not setted!");
        }
    }

    public static void syncFontForWebView() {
        // Runs only in the theme manager process; elsewhere it returns without touching the link.
        if (!isTargetProcess()) {
            return;
        }
        long startTime = System.currentTimeMillis();
        doProcessSymlink();
        applyWebView();
        Log.d(TAG, "file op go pass: " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
