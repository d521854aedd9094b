package android.pc;

import android.os.SystemProperties;
import android.util.MiuiFreeformUtil;

/**
 * The process's view of PC mode, one per process.
 */
public class MiuiPcManager {
    private static MiuiPcManager sInstance;

    private MiuiPcManager() {
    }

    public static synchronized MiuiPcManager getInstance() {
        if (sInstance == null) {
            sInstance = new MiuiPcManager();
        }
        return sInstance;
    }

    /**
     * PC mode is on while its property is above 0, asked on every call.
     */
    public boolean isPcEnabled() {
        return SystemProperties.getInt(MiuiFreeformUtil.PROP_NAME, 0) > 0;
    }
}
