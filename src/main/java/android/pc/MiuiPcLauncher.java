/*
 * Forwards each call unchanged to the launcher binder, which MiuiPcManager supplies through the
 * package-private constructor.
 */
package android.pc;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Slog;

/**
 * The app-side handle on the PC-mode launcher. A failed call is logged and answers as a launcher
 * that asks for nothing would.
 */
public class MiuiPcLauncher {
    private static final String TAG = "MiuiPcLauncher";
    private final IMiuiPcLauncher mService;

    MiuiPcLauncher(IMiuiPcLauncher service) {
        mService = service;
    }

    public Bundle servAppMachine(int taskId, String name) {
        try {
            return mService.servAppMachine(taskId, name);
        } catch (RemoteException e) {
            Slog.e(TAG, "servAppMachine failed", e);
            // On failure callers get an empty bundle rather than null, so they can read keys at
            // once; a null reply from the launcher itself still passes through as null.
            return new Bundle();
        }
    }

    public boolean overlayCatpionDisable(String name, String topActivity) {
        try {
            return mService.overlayCatpionDisable(name, topActivity);
        } catch (RemoteException e) {
            Slog.e(TAG, "overlayCatpionDisable failed", e);
            // A failed call reads as the launcher leaving the caption overlay enabled.
            return false;
        }
    }

    public void servAppOperate(int op, int taskId, String name, Rect bounds, int stackId, int displayId,
            IBinder client) {
        try {
            mService.servAppOperate(op, taskId, name, bounds, stackId, displayId, client);
        } catch (RemoteException e) {
            // A failed operation is only logged; the caller cannot tell that it did not reach the
            // launcher.
            Slog.e(TAG, "servAppOperate failed", e);
        }
    }
}
