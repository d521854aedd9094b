/*
 * Stand-in for the host's "turbosched" service: records each call in order as one line (method,
 * arguments). A device without the boost driver grants no boost.
 */
package miui.turbosched;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TurboSchedService extends ITurboSchedManager.Stub {
    public final List<String> calls = new ArrayList<>();

    private synchronized void record(String call) {
        calls.add(call);
    }

    @Override
    public void breakThermlimit(int value, long duration) {
        record("breakThermlimit " + value + " " + duration);
    }

    @Override
    public int checkBoostPermission() {
        record("checkBoostPermission");
        return 0;
    }

    @Override
    public boolean checkPackagePermission(String packageName) {
        record("checkPackagePermission " + packageName);
        return false;
    }

    @Override
    public void notifyOnScroll(boolean isScrolling) {
        record("notifyOnScroll " + isScrolling);
    }

    @Override
    public boolean setTurboSchedAction(int[] tids, long duration) {
        record("setTurboSchedAction " + Arrays.toString(tids) + " " + duration);
        return true;
    }

    @Override
    public void setTurboSchedActionToLittleCore(int[] tids, long duration) {
        record("setTurboSchedActionToLittleCore " + Arrays.toString(tids) + " " + duration);
    }

    @Override
    public void setTurboSchedActionWithBoostFrequency(int[] tids, long duration) {
        record("setTurboSchedActionWithBoostFrequency " + Arrays.toString(tids) + " " + duration);
    }

    @Override
    public void setTurboSchedActionWithId(int[] tids, long duration, long id, int mode) {
        record("setTurboSchedActionWithId " + Arrays.toString(tids) + " " + duration + " " + id + " " + mode);
    }

    @Override
    public void setTurboSchedActionWithPriority(int[] tids, long duration) {
        record("setTurboSchedActionWithPriority " + Arrays.toString(tids) + " " + duration);
    }

    @Override
    public void setTurboSchedActionWithoutBlock(int[] tids, long duration) {
        record("setTurboSchedActionWithoutBlock " + Arrays.toString(tids) + " " + duration);
    }

    @Override
    public void triggerBoostAction(int action) {
        record("triggerBoostAction " + action);
    }

    @Override
    public void triggerBoostTask(int tid, int mode) {
        record("triggerBoostTask " + tid + " " + mode);
    }
}
