/*
 * Keeps one instance per process and answers PC-mode questions from a system property and the
 * service registry, with no cached state.
 */
package android.pc;

import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.MiuiFreeformUtil;

import java.util.Optional;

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
        // An unset property reads as 0, so PC mode counts as off; a value of 1 or higher counts as
        // on.
        return SystemProperties.getInt(MiuiFreeformUtil.PROP_NAME, 0) > 0;
    }

    /**
     * The PC-mode launcher, looked up on each call; empty when it is absent.
     */
    public Optional<MiuiPcLauncher> getPcLauncher() {
        // A new lookup and wrapper on every call, so a launcher that registers later is found;
        // asInterface gives null for a null binder, which becomes an empty Optional.
        IMiuiPcLauncher service = IMiuiPcLauncher.Stub.asInterface(
                ServiceManager.getService(MiuiFreeformUtil.SERVICE_PC_NAME));
        return service == null ? Optional.empty() : Optional.of(new MiuiPcLauncher(service));
    }
}
