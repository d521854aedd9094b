/*
 * Reads and writes each SIM slot's preferred network mode in Settings.Global. The key is the
 * platform setting name followed by the slot's subscription id.
 */
package miui.telephony;

import android.content.Context;
import android.provider.Settings;

import com.android.internal.telephony.RILConstants;

/**
 * The preferred network mode per SIM slot, as Android keeps it in Settings.Global.
 */
public class DefaultSimManager {

    private DefaultSimManager() {
    }

    private static String key(int slot) {
        return Settings.Global.PREFERRED_NETWORK_MODE + android.telephony.SubscriptionManager.getSubscriptionId(slot);
    }

    public static int getPreferredNetworkModeFromDb(Context context, int slot) {
        // Falls back to RILConstants.PREFERRED_NETWORK_MODE when the key has never been written.
        return Settings.Global.getInt(context.getContentResolver(), key(slot), RILConstants.PREFERRED_NETWORK_MODE);
    }

    public static void setNetworkModeInDb(int slot, int mode) {
        // Reads MiuiTelephony.sContext, which stays null until a MiuiTelephony has been
        // constructed.
        Settings.Global.putInt(MiuiTelephony.sContext.getContentResolver(), key(slot), mode);
    }
}
