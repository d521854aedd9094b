package miui.webview;

/**
 * The process's WebView manager, one per process.
 */
public class MiuiWebViewManager {
    private static MiuiWebViewManager sInstance;

    private MiuiWebViewManager() {
    }

    public static synchronized MiuiWebViewManager getInstance() {
        if (sInstance == null) {
            sInstance = new MiuiWebViewManager();
        }
        return sInstance;
    }
}
