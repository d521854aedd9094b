/*
 * Offers one shared instance of helpers over Android's subscription APIs. It finds the slot of the
 * default data subscription and writes slot, phone and subscription ids into intent extras under
 * PhoneConstants keys.
 */
package miui.telephony;

import android.content.Intent;

import com.android.internal.telephony.PhoneConstants;

/**
 * Subscription helpers over Android's SubscriptionManager.
 */
public class SubscriptionManager {
    private static final SubscriptionManager sDefault = new SubscriptionManager();

    private SubscriptionManager() {
    }

    public static SubscriptionManager getDefault() {
        return sDefault;
    }

    /**
     * The slot of the default data subscription.
     */
    public int getDefaultDataSlotId() {
        // Two steps: take the default data subscription id, then ask which slot that subscription
        // sits in.
        return android.telephony.SubscriptionManager.getSlotIndex(
                android.telephony.SubscriptionManager.getDefaultDataSubscriptionId());
    }

    public static void putPhoneIdExtra(Intent intent, int phoneId) {
        intent.putExtra(PhoneConstants.PHONE_KEY, phoneId);
    }

    /**
     * Writes all three ids under the standard keys, so a receiver can read any one of them.
     */
    public static void putSlotIdPhoneIdAndSubIdExtra(Intent intent, int slotId, int phoneId, int subId) {
        intent.putExtra(PhoneConstants.SLOT_KEY, slotId);
        intent.putExtra(PhoneConstants.PHONE_KEY, phoneId);
        intent.putExtra(PhoneConstants.SUBSCRIPTION_KEY, subId);
    }
}
