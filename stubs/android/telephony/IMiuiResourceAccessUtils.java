/*
 * Stand-in for the host framework's hook type android.telephony.IMiuiResourceAccessUtils (the host
 * makes the implementation itself).
 */
package android.telephony;

import android.content.Context;

public interface IMiuiResourceAccessUtils {

    default void sendResourceAccessBroadcast(Context context, String packageName, String event) {
    }
}
