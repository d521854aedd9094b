/*
 * Asks the cutout mode service, found in ServiceManager under its descriptor name, for a package's
 * cutout mode. It keeps no handle, so the service is looked up again on every call.
 */
package miui.os;

import android.os.RemoteException;
import android.os.ServiceManager;

/**
 * Per-app display choices that the system settings keep.
 */
public class MiuiInit {

    /**
     * The app's cutout mode, asked on each call; 0 (no override) when the service is absent or
     * fails.
     */
    public static int getCutoutMode(String packageName) {
        ICutoutModeService service = ICutoutModeService.Stub.asInterface(
                ServiceManager.getService(ICutoutModeService.DESCRIPTOR));
        if (service == null) {
            return 0;
        }
        try {
            return service.getCutoutMode(packageName);
        } catch (RemoteException e) {
            return 0;
        }
    }
}
