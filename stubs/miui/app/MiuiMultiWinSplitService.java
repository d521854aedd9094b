/*
 * Stand-in for the host's split-screen service: keeps what it is told (per display the positions,
 * per activity token the split windowing mode, touch offset and drag support, the options of
 * each multi-window switch) and answers from that.
 */
package miui.app;

import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiuiMultiWinSplitService extends IMiuiMultiWinSplitManager.Stub {
    public final Map<Integer, Bundle> positions = new HashMap<>();
    public final Map<IBinder, Integer> splitModes = new HashMap<>();
    public final Map<IBinder, Point> touchOffsets = new HashMap<>();
    public final Map<IBinder, Boolean> dragSupport = new HashMap<>();
    public final List<Bundle> switches = new ArrayList<>();

    @Override
    public synchronized Bundle getSplitRootTasksPos(int displayId) {
        return positions.get(displayId);
    }

    @Override
    public synchronized boolean getTouchOffsetInTask(IBinder activityToken, Point touchOffsetInTask) {
        Point offset = touchOffsets.get(activityToken);
        if (offset == null) {
            return false;
        }
        touchOffsetInTask.set(offset.x, offset.y);
        return true;
    }

    @Override
    public synchronized void handleMultiWindowSwitch(IBinder token, Bundle options) {
        switches.add(options);
    }

    @Override
    public synchronized boolean isSupportDragForMultiWin(IBinder activityToken) {
        return Boolean.TRUE.equals(dragSupport.get(activityToken));
    }

    @Override
    public synchronized int adjustToSplitWindingMode(IBinder token) {
        Integer mode = splitModes.get(token);
        return mode == null ? -1 : mode;
    }
}
