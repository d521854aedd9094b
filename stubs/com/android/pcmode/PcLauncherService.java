/*
 * Stand-in for the PC-mode launcher program: answers each app's caption controls and overlay from
 * what it was told, and records each operation an app window sends.
 */
package com.android.pcmode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.pc.IMiuiPcLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PcLauncherService extends IMiuiPcLauncher.Stub {
    private final Map<String, Integer> mDecorControl = new HashMap<>();
    private final Map<String, Boolean> mOverlay = new HashMap<>();
    /** Each servAppOperate: op, taskId, name, bounds. */
    public final List<String> operations = new ArrayList<>();
    /** The client binder of the last operation. */
    public IBinder lastClient;

    public synchronized void setDecorControl(String component, int mask) {
        mDecorControl.put(component, mask);
    }

    public synchronized void setOverlayCaption(String component, boolean overlay) {
        mOverlay.put(component, overlay);
    }

    @Override
    public synchronized Bundle servAppMachine(int taskId, String name) {
        Bundle result = new Bundle();
        result.putInt("pc_decor_control", mDecorControl.getOrDefault(name, 0));
        return result;
    }

    @Override
    public synchronized boolean overlayCatpionDisable(String name, String topActivity) {
        return mOverlay.getOrDefault(name, false);
    }

    @Override
    public synchronized void servAppOperate(int op, int taskId, String name, Rect bounds, int stackId, int displayId,
            IBinder client) {
        operations.add(op + " " + taskId + " " + name + " " + bounds);
        lastClient = client;
    }
}
