/*
 * Broadcasts telephony events from static notify methods to every ICallBack in a shared static
 * set, calling each one on the caller's thread while holding the class lock. Registration and
 * unregistration take the same lock, so they wait for any notification loop in progress to finish.
 * notifyDataSetupAction turns an APN setup result into a string map and sends it through
 * notifyDataStatistic. The singleton instance holds no state; all state lives in the static
 * callback set.
 */
package miui.telephony;

import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.data.ApnSetting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class TelephonyStatAdapter {

    private static final String TAG = "TelephonyStatAdapter";

    /**
     * Keys of the map that notifyDataSetupAction builds and passes to onDataStatisticChanged.
     */
    public static final String APN_TYPE_KEY = "apnType";
    public static final String REASON_CODE_KEY = "reasonCode";
    public static final String ERROR_CODE_KEY = "errorCode";
    public static final String APN_NAME_KEY = "apnName";

    /**
     * Of these, only DATA_SETUP_OK_CN and DATA_SETUP_FAIL_CN are produced here; callers can send
     * any value directly through notifyDataStatistic.
     */
    public enum DataStatType {
        FAKE_CONNECTION_CN,
        DATA_SETUP_OK_CN,
        DATA_SETUP_FAIL_CN,
        DATA_APN_RECOVERY_CN,
    }

    public interface ICallBack {
        public void onCellLocationChanged(int subId, CellLocation location);

        public void onDataConnectionChanged(int subId, int networkType);

        public void onServiceStateChanged(int subId, ServiceState serviceState);

        public void onSignalStrengthChanged(int subId, SignalStrength signalStrength);

        public void onPreciseCallStateChanged(int subId, int state);

        public void onDataStatisticChanged(DataStatType type, int subId, Map<String, String> dataInfo);
    }

    /**
     * volatile, so a thread that sees a non-null value through the unlocked check also sees a
     * fully constructed object.
     */
    private static volatile TelephonyStatAdapter mInstance;

    private TelephonyStatAdapter() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both constructing one.
     */
    public static TelephonyStatAdapter getIstance() {
        if (mInstance == null) {
            synchronized (TelephonyStatAdapter.class) {
                if (mInstance == null) {
                    mInstance = new TelephonyStatAdapter();
                }
            }
        }
        return mInstance;
    }

    /**
     * A HashSet, so registering the same callback twice keeps one entry and it gets one call per
     * event. Guard it with the class lock. Because that lock is reentrant, a callback that
     * registers or unregisters from inside a notification would change the set during iteration,
     * which HashSet's iterator rejects with ConcurrentModificationException.
     */
    static HashSet<ICallBack> sCallBack = new HashSet<>();

    public static void notifyCellLocation(int subId, CellLocation cellLocation) {
        synchronized (TelephonyStatAdapter.class) {
            for (ICallBack callBack : sCallBack) {
                callBack.onCellLocationChanged(subId, cellLocation);
            }
        }
    }

    public static void notifyDataConnection(int subId, int dataState) {
        synchronized (TelephonyStatAdapter.class) {
            for (ICallBack callBack : sCallBack) {
                callBack.onDataConnectionChanged(subId, dataState);
            }
        }
    }

    /**
     * Without an ApnSetting, the APN name is reported as "unknown".
     */
    public static void notifyDataSetupAction(ApnSetting apnSetting, String apnType, String reason,
            boolean isSetupDataFail, String cause, int subId) {
        String apnName = "unknown";
        HashMap<String, String> dataInfo = new HashMap<String, String>();

        if (apnSetting != null) {
            apnName = apnSetting.getApnName();
        }
        // HashMap accepts null values, so a null apnType, reason or cause is passed on as null.
        // For example, a failed setup with no ApnSetting sends apnName "unknown" under
        // DATA_SETUP_FAIL_CN.
        dataInfo.put(APN_NAME_KEY, apnName);
        dataInfo.put(APN_TYPE_KEY, apnType);
        dataInfo.put(REASON_CODE_KEY, reason);
        dataInfo.put(ERROR_CODE_KEY, cause);

        if (isSetupDataFail) {
            notifyDataStatistic(TelephonyStatAdapter.DataStatType.DATA_SETUP_FAIL_CN, subId,
                    dataInfo);
        } else {
            notifyDataStatistic(TelephonyStatAdapter.DataStatType.DATA_SETUP_OK_CN, subId, dataInfo);
        }
    }

    /**
     * The same map object is handed to each callback in turn.
     */
    public static void notifyDataStatistic(DataStatType type, int subId,
            Map<String, String> dataInfo) {
        synchronized (TelephonyStatAdapter.class) {
            for (ICallBack callBack : sCallBack) {
                callBack.onDataStatisticChanged(type, subId, dataInfo);
            }
        }
    }

    public static void notifyPreciseCallState(int subId, int preciseState) {
        synchronized (TelephonyStatAdapter.class) {
            for (ICallBack callBack : sCallBack) {
                callBack.onPreciseCallStateChanged(subId, preciseState);
            }
        }
    }

    public static void notifyServiceState(int subId, ServiceState serviceState) {
        synchronized (TelephonyStatAdapter.class) {
            for (ICallBack callBack : sCallBack) {
                callBack.onServiceStateChanged(subId, serviceState);
            }
        }
    }

    public static void notifySignalStrength(int subId, SignalStrength signalStrength) {
        synchronized (TelephonyStatAdapter.class) {
            for (ICallBack callBack : sCallBack) {
                callBack.onSignalStrengthChanged(subId, signalStrength);
            }
        }
    }

    public static void registerCallBack(ICallBack callBack) {
        // Ignoring null keeps null out of the set, so the notify loops never call through a null
        // entry.
        if (callBack == null) {
            return;
        }

        synchronized (TelephonyStatAdapter.class) {
            sCallBack.add(callBack);
        }
    }

    public static void unregisterCallBack(ICallBack callBack) {
        if (callBack == null) {
            return;
        }

        synchronized (TelephonyStatAdapter.class) {
            // Removing a callback that was never registered leaves the set unchanged.
            sCallBack.remove(callBack);
        }
    }
}
