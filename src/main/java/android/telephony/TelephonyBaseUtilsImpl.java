/*
 * Groups telephony helpers behind `ITelephonyBaseUtils`: a uid permission check, `toString`
 * builders for cell identities, data calls and neighboring cells, call-state delaying for WeChat,
 * and carrier-config adjustments. The string builders all consult `canShowPrivateInfo`, which
 * mirrors `PhoneDebug.VDBG`. They print location-revealing identifiers only when it is true and
 * otherwise mask or omit them. The two status getters query `IMiuiTelephony` for the default data
 * slot and fall back to fixed defaults when the service is absent or throws. Several other methods
 * are thin pass-throughs to MIUI `PhoneNumberUtilsInjector`, `SubscriptionManager` and
 * `TelephonyManager` helpers.
 */
package android.telephony;

import android.content.Intent;
import android.net.LinkAddress;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.SystemProperties;
import android.os.UserHandle;

import com.android.internal.util.ArrayUtils;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import miui.os.Build;
import miui.telephony.IMiuiTelephony;
import miui.telephony.PhoneDebug;
import miui.telephony.TelephonyManagerEx;
import miui.telephony.TelephonyUtils;
import miui.util.FeatureParser;

public class TelephonyBaseUtilsImpl implements ITelephonyBaseUtils {
    private static final String LOG_TAG = "TelephonyBaseUtilsImpl";
    /**
     * Evaluated once at class load from the feature vendor string. It only decides whether
     * `putPostCarrierConfigForMiui` also disables IMS-first emergency dialing.
     */
    public static final boolean IS_MTK = "mediatek".equals(FeatureParser.getString("vendor"));
    /**
     * Exact package names for which `isIgnoreSmsStorageApplication` returns true.
     */
    private static final String[] IGNORE_PACKAGE_NAMES = {
            "com.xiaomi.xmsf",
            "com.miui.cloudservice",
            "com.miui.networkassistant",
            "com.miui.yellowpage",
            "com.miui.securitycenter",
            "com.xiaomi.simactivate.service",
            "com.android.mms",
            "com.xiaomi.finddevice"
    };

    private static final String WECHAT_PKG_NAME = "com.tencent.mm";
    /**
     * In milliseconds, so a non-idle call state reaches WeChat 20 seconds late.
     */
    private static final int DELAY_NOTIFY_CALL_STATE_TIME = 20000;
    /**
     * `what` code posted and removed on the caller's handler, so that handler's own handling of
     * code 3 performs the actual notification.
     */
    private static final int MSG_NOTIFY_CALL_STATE_CHANGED = 3;

    @Override
    public boolean checkCallingOrSelfPermissionGranted(int uid) {
        // `getAppId` strips the user part, so system or phone uids in any user pass. For example,
        // uid 1001001 (user 10) gives appId 1001, the phone uid.
        int appId = UserHandle.getAppId(uid);
        return appId == android.os.Process.SYSTEM_UID ||
                appId == android.os.Process.PHONE_UID ||
                (0 <= android.os.Process.myUid()
                        && UserHandle.isSameApp(uid, android.os.Process.myUid()));
    }

    @Override
    public void appendNonSeparator(StringBuilder builder, char c, int off) {
        PhoneNumberUtilsInjector.appendNonSeparator(builder, c, off);
    }

    @Override
    public String getCdmaTelephonyProperty(String key, String defValue) {
        return PhoneNumberUtilsInjector.getCdmaTelephonyProperty(key, defValue);
    }

    @Override
    public boolean isIgnoreSmsStorageApplication(String packageName) {
        return ArrayUtils.contains(IGNORE_PACKAGE_NAMES, packageName);
    }

    @Override
    public String cellIdentityGsmToString(String simpleName, CellIdentityGsm gsm) {
        StringBuilder sb = new StringBuilder(simpleName);
        sb.append(":{");
        // LAC, CID, ARFCN and BSIC appear only in verbose debug. MCC, MNC and operator names are
        // always printed, giving for example "CellIdentityGsm:{ mMcc=... }".
        if (canShowPrivateInfo()) {
            sb.append(" mLac=").append(gsm.getLac());
            sb.append(" mCid=").append(gsm.getCid());
            sb.append(" mArfcn=").append(gsm.getArfcn());
            // BSIC is printed in hex with a prefix, e.g. 63 becomes "0x3f".
            sb.append(" mBsic=").append("0x").append(Integer.toHexString(gsm.getBsic()));
        }
        sb.append(" mMcc=").append(gsm.getMccString());
        sb.append(" mMnc=").append(gsm.getMncString());
        sb.append(" mAlphaLong=").append(gsm.getOperatorAlphaLong());
        sb.append(" mAlphaShort=").append(gsm.getOperatorAlphaShort());
        sb.append(" mAdditionalPlmns=").append((Object) gsm.getAdditionalPlmns());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public String cellIdentityWcdmaToString(String simpleName, CellIdentityWcdma wcdma) {
        StringBuilder sb = new StringBuilder(simpleName);
        sb.append(":{");
        if (canShowPrivateInfo()) {
            sb.append(" mLac=").append(wcdma.getLac());
            sb.append(" mCid=").append(wcdma.getCid());
            sb.append(" mPsc=").append(wcdma.getPsc());
            sb.append(" mUarfcn=").append(wcdma.getUarfcn());
        }
        sb.append(" mMcc=").append(wcdma.getMccString());
        sb.append(" mMnc=").append(wcdma.getMncString());
        sb.append(" mAlphaLong=").append(wcdma.getOperatorAlphaLong());
        sb.append(" mAlphaShort=").append(wcdma.getOperatorAlphaShort());
        sb.append(" mAdditionalPlmns=").append((Object) wcdma.getAdditionalPlmns());
        sb.append(" mCsgInfo=").append(wcdma.getClosedSubscriberGroupInfo());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public String cellIdentityCdmaToString(String simpleName, CellIdentityCdma cdma) {
        StringBuilder sb = new StringBuilder(simpleName);
        sb.append(":{");
        // CDMA has no MCC/MNC fields, so outside verbose debug only the operator names remain.
        if (canShowPrivateInfo()) {
            sb.append(" mNetworkId=").append(cdma.getNetworkId());
            sb.append(" mSystemId=").append(cdma.getSystemId());
            sb.append(" mBasestationId=").append(cdma.getBasestationId());
            sb.append(" mLongitude=").append(cdma.getLongitude());
            sb.append(" mLatitude=").append(cdma.getLatitude());
        }
        sb.append(" mAlphaLong=").append(cdma.getOperatorAlphaLong());
        sb.append(" mAlphaShort=").append(cdma.getOperatorAlphaShort());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public String cellIdentityLteToString(String simpleName, CellIdentityLte lte) {
        StringBuilder sb = new StringBuilder(simpleName);
        sb.append(":{");
        if (canShowPrivateInfo()) {
            sb.append(" mCi=").append(lte.getCi());
            sb.append(" mPci=").append(lte.getPci());
            sb.append(" mTac=").append(lte.getTac());
            sb.append(" mEarfcn=").append(lte.getEarfcn());
            // `getBands` is an int array, so `Arrays.toString` is needed to print its values
            // rather than the array reference.
            sb.append(" mBands=").append(Arrays.toString(lte.getBands()));
        }
        sb.append(" mBandwidth=").append(lte.getBandwidth());
        sb.append(" mMcc=").append(lte.getMccString());
        sb.append(" mMnc=").append(lte.getMncString());
        sb.append(" mAlphaLong=").append(lte.getOperatorAlphaLong());
        sb.append(" mAlphaShort=").append(lte.getOperatorAlphaShort());
        sb.append(" mAdditionalPlmns=").append((Object) lte.getAdditionalPlmns());
        sb.append(" mCsgInfo=").append(lte.getClosedSubscriberGroupInfo());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public String dataCallResponseToString(List<LinkAddress> mAddresses,
                                           List<InetAddress> mDnses,
                                           List<InetAddress> mGateways) {
        StringBuffer buf = new StringBuffer();
        if (canShowPrivateInfo()) {
            buf.append(" addresses=").append(mAddresses);
            buf.append(" dnses=").append(mDnses);
            buf.append(" gateways=").append(mGateways);
        } else {
            // Each address and DNS entry is passed through `TelephonyUtils.piiIP` individually,
            // and the list brackets are rebuilt by hand.
            buf.append(" addresses=[");
            for (LinkAddress la : mAddresses) {
                buf.append(TelephonyUtils.piiIP(la.toString()));
                buf.append(",");
            }
            // Drops the trailing comma, so "a,b," becomes "a,b". The size check keeps an empty
            // list from deleting the '[' and produces "[]".
            if (mAddresses.size() > 0) buf.deleteCharAt(buf.length() - 1);
            buf.append("]");
            buf.append(" dnses=[");
            for (InetAddress ia : mDnses) {
                buf.append(TelephonyUtils.piiIP(ia.toString()));
                buf.append(",");
            }
            if (mDnses.size() > 0) buf.deleteCharAt(buf.length() - 1);
            buf.append("]");
            buf.append(" gateways=").append(mGateways);
        }
        return buf.toString();
    }

    @Override
    public boolean canShowPrivateInfo() {
        // The single switch for every redacting formatter in this class.
        return PhoneDebug.VDBG;
    }

    @Override
    public String neighboringCellInfoToString(NeighboringCellInfo info) {
        // Hides the whole record, not individual fields.
        if (!canShowPrivateInfo()) {
            return "NeighboringCellInfo:[...]";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // A known PSC wins. Otherwise LAC and CID are joined in hex with no separator, so LAC 0x1a
        // and CID 0x2b give "1a2b@...". RSSI 99 prints as "-", and with neither identifier known
        // the result is "[]".
        if (info.getPsc() != -1) {
            builder.append(Integer.toHexString(info.getPsc()));
            builder.append("@");
            builder.append(info.getRssi() == 99 ? "-" : info.getRssi());
        } else if (info.getLac() != -1 && info.getCid() != -1) {
            builder.append(Integer.toHexString(info.getLac()));
            builder.append(Integer.toHexString(info.getCid()));
            builder.append("@");
            builder.append(info.getRssi() == 99 ? "-" : info.getRssi());
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public String hidePrivateInfoToStar(String info) {
        return canShowPrivateInfo() ? info : "***";
    }

    @Override
    public int getRestrictDcnrStatus() {
        int phoneId = miui.telephony.SubscriptionManager.getDefault().getDefaultDataSlotId();
        // Returned unchanged when the service is null or the remote call throws.
        int restrictDcnr = 1;
        try {
            IMiuiTelephony miuiTelephony = getMiuiTelephony();
            if (null != miuiTelephony) {
                restrictDcnr = miuiTelephony.getRestrictDcnrStatus(phoneId);
            }
        } catch (Exception e) {
            logi("getRestrictDcnrStatus exception", e);
        }

        return restrictDcnr;
    }

    @Override
    public int getEndcStatus() {
        int phoneId = miui.telephony.SubscriptionManager.getDefault().getDefaultDataSlotId();
        // Unlike the DCNR default of 1, the fallback here is 0.
        int upperLayerStatus = 0;
        try {
            IMiuiTelephony miuiTelephony = getMiuiTelephony();
            if (null != miuiTelephony) {
                upperLayerStatus = miuiTelephony.getUpperlayerStatus(phoneId);
            }
        } catch (Exception e) {
            logi("getUpperlayerStatus exception", e);
        }

        return upperLayerStatus;
    }

    @Override
    public String toLogSafePhoneNumber(String phoneNumber) {
        return miui.telephony.PhoneNumberUtils.toLogSafePhoneNumber(phoneNumber);
    }

    @Override
    public void putPhoneIdExtra(Intent intent, int phoneId) {
        miui.telephony.SubscriptionManager.putPhoneIdExtra(intent, phoneId);
    }

    @Override
    public void putSlotIdPhoneIdAndSubIdExtra(Intent intent, int slotId, int phoneId, int subId) {
        miui.telephony.SubscriptionManager.putSlotIdPhoneIdAndSubIdExtra(intent, slotId,
                phoneId, subId);
    }

    @Override
    public boolean isSupportWechatAndCallCoexist() {
        // True only on the "ziyi" device, on a non-international build, with the
        // `radio.wechat.secretcode` property set true.
        return "ziyi".equals(Build.DEVICE) && !Build.IS_INTERNATIONAL_BUILD &&
                SystemProperties.getBoolean("radio.wechat.secretcode", false);
    }

    @Override
    public boolean delayNotifyCallStateIfNeeded(Handler handler, String pkgName, int state,
                                                int subId, boolean isWechatListenPhoneStateFirst) {
        // Returning false tells the caller to notify normally.
        if (!isSupportWechatAndCallCoexist()) {
            return false;
        }

        // Any pending delayed notification is cancelled on each WeChat call, so at most one is
        // queued. An IDLE state therefore cancels the pending one and falls through to false,
        // meaning immediate notification.
        if (handler != null && WECHAT_PKG_NAME.equals(pkgName)
                && handler.hasMessages(MSG_NOTIFY_CALL_STATE_CHANGED)) {
            handler.removeMessages(MSG_NOTIFY_CALL_STATE_CHANGED);
        }

        if (handler != null && WECHAT_PKG_NAME.equals(pkgName)
                && state != TelephonyManager.CALL_STATE_IDLE) {
            logi("Will delay notify call state to wechat app...");
            // When WeChat has just started listening, nothing is posted but true is still
            // returned, so that non-idle state is not sent to it.
            if (!isWechatListenPhoneStateFirst) {
                // The state goes in `arg1` and the subId in `arg2` for the handler to read back.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_NOTIFY_CALL_STATE_CHANGED,
                        state, subId), DELAY_NOTIFY_CALL_STATE_TIME);
            } else {
                logi("skip notify call state to wechat app immediately when wechat listen call state at first");
            }
            return true;
        }

        return false;
    }

    @Override
    public void putPostCarrierConfigForMiui(PersistableBundle bundle) {
        // Only non-MediaTek builds turn off IMS-first emergency dialing. The other two keys are
        // set on every device.
        if (!IS_MTK) {
            bundle.putBoolean("carrier_use_ims_first_for_emergency_bool", false);
        }
        bundle.putBoolean("allow_emergency_numbers_in_call_log_bool", true);
        // hide the IMS APN
        bundle.putBoolean("hide_ims_apn_bool", true);
    }

    @Override
    public boolean isCustSingleSimDevice() {
        return miui.telephony.TelephonyManager.isCustSingleSimDevice();
    }

    @Override
    public void removeApnFromPermanentFailureSet(int subId, Set<Integer> failedApn, int apnType) {
        String curMccMnc = TelephonyManager.getDefault().getSimOperatorNumeric(subId);
        // Applies only when the subscription's SIM operator numeric is exactly "45006". Because
        // `failedApn` is a `Set`, `apnType` is autoboxed and removed as an element.
        if ("45006".equals(curMccMnc)) {
            failedApn.remove(apnType);
        }
    }

    /**
     * May return null; both status getters check before use.
     */
    private IMiuiTelephony getMiuiTelephony() {
        return TelephonyManagerEx.getDefault().getMiuiTelephony();
    }

    private static void logi(String s) {
        com.android.telephony.Rlog.i(LOG_TAG, s);
    }

    private static void logi(String s, Exception e) {
        com.android.telephony.Rlog.i(LOG_TAG, s, e);
    }
}
