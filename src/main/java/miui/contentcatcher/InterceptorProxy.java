/*
 * Implements IInterceptor by turning each callback into a binder call on the content-catcher
 * service, tagged with the activity's short component name. create looks the service up by name
 * and returns null when it is not published, so callers must check for null. Every call goes
 * through send, which logs and swallows RemoteException, so a dead service never throws a checked
 * exception into the activity.
 */
package miui.contentcatcher;

import android.app.Activity;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Relays an activity's events to the content-catcher service.
 */
public class InterceptorProxy implements IInterceptor {
    private static final String TAG = "InterceptorProxy";
    private static final String SERVICE_NAME = "content_catcher";

    private final IContentCatcherService mService;
    private final String mActivity;

    private InterceptorProxy(IContentCatcherService service, String activity) {
        mService = service;
        mActivity = activity;
    }

    /**
     * When no service is registered under the name the lookup yields null, and asInterface then
     * returns null as well.
     */
    private static IContentCatcherService getService() {
        return IContentCatcherService.Stub.asInterface(ServiceManager.getService(SERVICE_NAME));
    }

    /**
     * The activity's interceptor, or null when no content-catcher service is published.
     */
    public static IInterceptor create(Activity activity) {
        IContentCatcherService service = getService();
        if (service == null) {
            return null;
        }
        // The name is the short flattened form, where a class inside the package is written with a
        // leading dot, for example "com.example/.MainActivity".
        return new InterceptorProxy(service, activity.getComponentName().flattenToShortString());
    }

    /**
     * Whether the view is a WebView the content catcher should see.
     */
    public static boolean checkAndInitWebView(View view, Looper looper) {
        // Each call looks the service up again, so the answer reflects whether the service is
        // published at that moment.
        return view instanceof WebView && getService() != null;
    }

    /**
     * Lets lambdas throw the checked RemoteException, which Runnable cannot.
     */
    private interface Call {
        void run() throws RemoteException;
    }

    /**
     * Only RemoteException is caught. A runtime exception, such as a SecurityException rethrown by
     * readException, still reaches the caller.
     */
    private void send(Call call) {
        try {
            call.run();
        } catch (RemoteException e) {
            Log.w(TAG, "content catcher call failed", e);
        }
    }

    private void event(int event) {
        // Runs synchronously on the calling thread, so the caller, for example the UI thread,
        // waits for the service's reply.
        send(() -> mService.onActivityEvent(mActivity, event));
    }

    private void input(InputEvent event) {
        send(() -> mService.onInputEvent(mActivity, event));
    }

    @Override
    public void notifyActivityCreate() {
        event(IContentCatcherService.EVENT_CREATE);
    }

    @Override
    public void notifyActivityStart() {
        event(IContentCatcherService.EVENT_START);
    }

    @Override
    public void notifyActivityResume() {
        event(IContentCatcherService.EVENT_RESUME);
    }

    @Override
    public void notifyActivityPause() {
        event(IContentCatcherService.EVENT_PAUSE);
    }

    @Override
    public void notifyActivityStop() {
        event(IContentCatcherService.EVENT_STOP);
    }

    @Override
    public void notifyActivityDestroy() {
        event(IContentCatcherService.EVENT_DESTROY);
    }

    @Override
    public void notifyContentChange() {
        event(IContentCatcherService.EVENT_CONTENT_CHANGE);
    }

    @Override
    public void dispatchKeyEvent(KeyEvent event, View decorView, Activity activity) {
        input(event);
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event, View decorView, Activity activity) {
        input(event);
    }

    @Override
    public void setWebView(View view, boolean isForeground) {
        // Sends set = true here and false in notifyWebView, which is how the service tells the two
        // apart. Only the activity name and the flags travel; the view stays in this process.
        send(() -> mService.onWebView(mActivity, true, isForeground));
    }

    @Override
    public void notifyWebView(View view, boolean isForeground) {
        send(() -> mService.onWebView(mActivity, false, isForeground));
    }
}
