/*
 * Holds a lazily made process-wide instance whose one job is to kill the background processes of
 * the current WebView package.
 */
package miui.webview;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

/**
 * The process's WebView manager, one per process.
 */
public class MiuiWebViewManager {
    private static MiuiWebViewManager sInstance;

    private MiuiWebViewManager() {
    }

    /**
     * Synchronized so threads racing on first use all get the same instance.
     */
    public static synchronized MiuiWebViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new MiuiWebViewManager();
        }
        return sInstance;
    }

    /**
     * Restarts the WebView provider's processes, so they load the fonts anew. Nothing happens
     * without a WebView package.
     */
    public void restartWebViewProcesses() {
        PackageInfo webView = WebView.getCurrentWebViewPackage();
        Application app = ActivityThread.currentApplication();
        if (webView == null || app == null) {
            return;
        }
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and leaves
        // foreground processes running.
        app.getSystemService(ActivityManager.class).killBackgroundProcesses(webView.packageName);
    }
}
