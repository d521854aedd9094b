/*
 * Stand-in for the host framework's hook type android.telephony.ITelephonyBaseUtils (the host makes the implementation itself).
 */
package android.telephony;

import android.content.Intent;
import android.net.LinkAddress;
import android.os.Handler;
import android.os.PersistableBundle;

import java.net.InetAddress;
import java.util.List;
import java.util.Set;

public interface ITelephonyBaseUtils {

    default boolean checkCallingOrSelfPermissionGranted(int uid) {
        return false;
    }

    default void appendNonSeparator(StringBuilder builder, char c, int off) {
    }

    default String getCdmaTelephonyProperty(String key, String defValue) {
        return null;
    }

    default boolean isIgnoreSmsStorageApplication(String packageName) {
        return false;
    }

    default String cellIdentityGsmToString(String simpleName, CellIdentityGsm gsm) {
        return null;
    }

    default String cellIdentityWcdmaToString(String simpleName, CellIdentityWcdma wcdma) {
        return null;
    }

    default String cellIdentityCdmaToString(String simpleName, CellIdentityCdma cdma) {
        return null;
    }

    default String cellIdentityLteToString(String simpleName, CellIdentityLte lte) {
        return null;
    }

    default String dataCallResponseToString(List<LinkAddress> mAddresses,
                                           List<InetAddress> mDnses,
                                           List<InetAddress> mGateways) {
        return null;
    }

    default boolean canShowPrivateInfo() {
        return false;
    }

    default String neighboringCellInfoToString(NeighboringCellInfo info) {
        return null;
    }

    default String hidePrivateInfoToStar(String info) {
        return null;
    }

    default int getRestrictDcnrStatus() {
        return 0;
    }

    default int getEndcStatus() {
        return 0;
    }

    default String toLogSafePhoneNumber(String phoneNumber) {
        return null;
    }

    default void putPhoneIdExtra(Intent intent, int phoneId) {
    }

    default void putSlotIdPhoneIdAndSubIdExtra(Intent intent, int slotId, int phoneId, int subId) {
    }

    default boolean isSupportWechatAndCallCoexist() {
        return false;
    }

    default boolean delayNotifyCallStateIfNeeded(Handler handler, String pkgName, int state,
                                                int subId, boolean isWechatListenPhoneStateFirst) {
        return false;
    }

    default void putPostCarrierConfigForMiui(PersistableBundle bundle) {
    }

    default boolean isCustSingleSimDevice() {
        return false;
    }

    default void removeApnFromPermanentFailureSet(int subId, Set<Integer> failedApn, int apnType) {
    }
}
