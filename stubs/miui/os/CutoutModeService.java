/*
 * Stand-in for the system service that keeps each app's cutout mode: records the settings side's
 * choice and answers from it.
 */
package miui.os;

import java.util.HashMap;
import java.util.Map;

public class CutoutModeService extends ICutoutModeService.Stub {
    private final Map<String, Integer> mModes = new HashMap<>();

    public synchronized void setCutoutMode(String packageName, int mode) {
        mModes.put(packageName, mode);
    }

    @Override
    public synchronized int getCutoutMode(String packageName) {
        Integer mode = mModes.get(packageName);
        return mode == null ? 0 : mode;
    }
}
