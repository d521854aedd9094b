/*
 * Stand-in for the host's vendor telephony service: answers per phone the restrict-DCNR and
 * upper-layer status it was told (0 if unset).
 */
package miui.telephony;

import java.util.HashMap;
import java.util.Map;

public class MiuiTelephonyService extends IMiuiTelephony.Stub {
    private final Map<Integer, Integer> mRestrictDcnr = new HashMap<>();
    private final Map<Integer, Integer> mUpperLayer = new HashMap<>();

    public synchronized void setStatus(int phoneId, int restrictDcnr, int upperLayer) {
        mRestrictDcnr.put(phoneId, restrictDcnr);
        mUpperLayer.put(phoneId, upperLayer);
    }

    @Override
    public synchronized int getRestrictDcnrStatus(int phoneId) {
        return mRestrictDcnr.getOrDefault(phoneId, 0);
    }

    @Override
    public synchronized int getUpperlayerStatus(int phoneId) {
        return mUpperLayer.getOrDefault(phoneId, 0);
    }
}
