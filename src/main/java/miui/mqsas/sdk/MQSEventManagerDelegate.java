/*
 * Passes a Java exception event to the MQS event service over Binder and returns the dump flags it
 * answers. One lazily made instance serves the process, but it keeps no service reference. Each
 * checkDumpForJavaException call looks the service up by name again and falls back to 0 when it
 * isn't registered or the call throws RemoteException.
 */
package miui.mqsas.sdk;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Slog;

import miui.mqsas.sdk.event.JavaExceptionEvent;

/**
 * The process's handle on the MQS event service, looked up on each call.
 */
public class MQSEventManagerDelegate {
    private static final String TAG = "MQSEventManagerDelegate";
    private static final String SERVICE_NAME = "miui.mqsas.sdk.IMQSEventManager";
    private static MQSEventManagerDelegate sInstance;

    private MQSEventManagerDelegate() {
    }

    /**
     * Synchronized so two first callers can't each build an instance; after that every call
     * returns the same object.
     */
    public static synchronized MQSEventManagerDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new MQSEventManagerDelegate();
        }
        return sInstance;
    }

    /**
     * The dump flags the service asks for, or 0 (no dump) when it is absent or fails.
     */
    public int checkDumpForJavaException(JavaExceptionEvent event) {
        IMQSEventManager service = IMQSEventManager.Stub.asInterface(ServiceManager.getService(SERVICE_NAME));
        if (service == null) {
            Slog.w(TAG, "mqs event service not available");
            return 0;
        }
        try {
            return service.checkDumpForJavaException(event);
        } catch (RemoteException e) {
            Slog.e(TAG, "checkDumpForJavaException failed", e);
            return 0;
        }
    }
}
