/*
 * Client-side wrapper that forwards scheduling and boost requests over Binder to the system
 * service registered as "turbosched". The constructor looks the service up once, and each public
 * method goes through getService(), which repeats the lookup while the handle is still null, so a
 * service that starts after this object is built is still picked up. When no service is found, a
 * call does nothing or returns false, and a RemoteException is printed and swallowed rather than
 * passed to the caller.
 */
package miui.turbosched;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;

public class TurboSchedManager {
    private static final String SERVICE_NAME = "turbosched";
    Context mContext;
    ITurboSchedManager mService;

    /**
     * Returns the cached handle and repeats the lookup only while it is null; once set, the handle
     * is never cleared, even after a RemoteException.
     */
    private ITurboSchedManager getService() {
        if (this.mService == null) {
            this.mService = ITurboSchedManager.Stub.asInterface(ServiceManager.getService(SERVICE_NAME));
        }
        return this.mService;
    }

    public TurboSchedManager(Context context) {
        this.mService = ITurboSchedManager.Stub.asInterface(ServiceManager.getService(SERVICE_NAME));
        this.mContext = context;
    }

    /**
     * The only request here with a result: false means no service was found or the remote call
     * threw; otherwise the service's own answer is returned.
     */
    public boolean setTurboSchedAction(int[] pids, long timeout) {
        if (getService() == null) {
            return false;
        }
        try {
            // The field is read directly because getService() has just made it non-null.
            return this.mService.setTurboSchedAction(pids, timeout);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setTurboSchedActionToLittleCore(int[] pids, long timeout) {
        if (getService() != null) {
            try {
                this.mService.setTurboSchedActionToLittleCore(pids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setTurboSchedActionWithBoostFrequency(int[] pids, long timeout) {
        if (getService() != null) {
            try {
                this.mService.setTurboSchedActionWithBoostFrequency(pids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setTurboSchedActionWithPriority(int[] pids, long timeout) {
        if (getService() != null) {
            try {
                this.mService.setTurboSchedActionWithPriority(pids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setTurboSchedActionWithoutBlock(int[] pids, long timeout) {
        if (getService() != null) {
            try {
                this.mService.setTurboSchedActionWithoutBlock(pids, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void triggerBoostAction(int action) {
        if (getService() != null) {
            try {
                this.mService.triggerBoostAction(action);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void triggerBoostTask(int action, int timeout) {
        if (getService() != null) {
            try {
                this.mService.triggerBoostTask(action, timeout);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same triggerBoostTask call with a timeout of 0, the counterpart of
     * triggerBoostTaskStart for the same action.
     */
    public void triggerBoostTaskEnd(int action) {
        if (getService() != null) {
            try {
                this.mService.triggerBoostTask(action, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the largest int, Integer.MAX_VALUE (2147483647), as the timeout, while
     * triggerBoostTaskEnd sends 0 for the same action.
     */
    public void triggerBoostTaskStart(int action) {
        if (getService() != null) {
            try {
                this.mService.triggerBoostTask(action, Integer.MAX_VALUE);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
