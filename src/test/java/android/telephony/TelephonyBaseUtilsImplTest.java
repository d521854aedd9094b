/*
 * Exercises the telephony helper implementation through its interface, on a freshly booted
 * simulated host. The tests cover log masking and cell details that appear only in verbose mode,
 * caller and package checks, and 5G status lookups that change once a host binder service is
 * registered. They also cover intent extras, dial-string building, a timed delay of call-state
 * notifications and carrier config additions. Each test gets a new helper instance, but the
 * verbose debug flag is a shared static, so teardown clears it.
 */
package android.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.InetAddresses;
import android.net.LinkAddress;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.Process;
import android.os.UserHandle;

import com.android.internal.telephony.PhoneConstants;
import com.miui.base.ForwardingBinder;
import com.miui.base.HostSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miui.telephony.IMiuiTelephony;
import miui.telephony.MiuiTelephonyService;
import miui.telephony.PhoneDebug;

@RunWith(RobolectricTestRunner.class)
public class TelephonyBaseUtilsImplTest {
    private Application mApp;
    private ITelephonyBaseUtils mUtils;

    @Before
    public void setUp() {
        // The booted application is kept because the NR status test fetches its
        // SubscriptionManager to install active subscriptions.
        mApp = HostSetup.boot();
        mUtils = new TelephonyBaseUtilsImpl();
    }

    @After
    public void tearDown() {
        // PhoneDebug.VDBG is static and outlives a test, so without this reset the order of tests
        // would decide whether the first cell-identity string is verbose.
        PhoneDebug.VDBG = false;
    }

    @Test
    public void privateCellDetailsOnlyInVerboseMode() {
        CellIdentityGsm gsm = new CellIdentityGsm(26, 1234, 5, 6, "460", "00", "long", "short", List.of());
        // With verbose off the LAC field is left out of the string entirely; after the flag is set
        // the same identity prints its LAC of 26.
        assertFalse(mUtils.cellIdentityGsmToString("CellIdentityGsm", gsm).contains(" mLac="));
        PhoneDebug.VDBG = true;
        assertTrue(mUtils.cellIdentityGsmToString("CellIdentityGsm", gsm).contains(" mLac=26"));
    }

    @Test
    public void hiddenDetailsAreMasked() throws Exception {
        InetAddress dns = InetAddresses.parseNumericAddress("8.8.4.4");
        String text = mUtils.dataCallResponseToString(List.of(new LinkAddress("10.0.0.2/24")), List.of(dns, dns), List.of());
        assertEquals(" addresses=[xx.x.x.x/xx] dnses=[/x.x.x.x,/x.x.x.x] gateways=[]", text);
        assertEquals("NeighboringCellInfo:[...]", mUtils.neighboringCellInfoToString(new NeighboringCellInfo()));
        // The six-letter input comes back as exactly three stars.
        assertEquals("***", mUtils.hidePrivateInfoToStar("secret"));
        // Digits become x while the plus sign, space and hyphen are kept, so the shape of the
        // number survives.
        assertEquals("+xx xxx-xxxx", mUtils.toLogSafePhoneNumber("+86 123-4567"));
    }

    @Test
    public void callerAndPackagePolicy() {
        // The simulated process uid is 10001, so that uid passes at the third check while 10099
        // matches neither it nor the system or phone uid.
        ShadowProcess.setUid(10001);
        assertTrue(mUtils.checkCallingOrSelfPermissionGranted(Process.SYSTEM_UID));
        // The phone uid inside user 10 is accepted as well as the bare system uid.
        assertTrue(mUtils.checkCallingOrSelfPermissionGranted(UserHandle.getUid(10, Process.PHONE_UID)));
        assertTrue(mUtils.checkCallingOrSelfPermissionGranted(10001));
        assertFalse(mUtils.checkCallingOrSelfPermissionGranted(10099));
        assertTrue(mUtils.isIgnoreSmsStorageApplication("com.android.mms"));
        assertFalse(mUtils.isIgnoreSmsStorageApplication("com.example"));
        // A mutable copy is needed because the call may edit the set, and here the set still holds
        // APN 17 after the call for slot 1.
        Set<Integer> failed = new HashSet<>(Set.of(17));
        mUtils.removeApnFromPermanentFailureSet(1, failed, 17);
        assertEquals(Set.of(17), failed);
    }

    @Test
    public void nrStatusFromTheHostService() throws Exception {
        // Default data subscription 5 lives in slot 1, so the status lookups are made for slot 1.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(5);
        shadowOf(mApp.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(5).setSimSlotIndex(1)
                        .buildSubscriptionInfo());
        // Before any host service is registered, the restricted DCNR status reads 1 and the ENDC
        // status 0.
        assertEquals(1, mUtils.getRestrictDcnrStatus());
        assertEquals(0, mUtils.getEndcStatus());
        MiuiTelephonyService service = new MiuiTelephonyService();
        // Values are stored for slot 1, the slot of the default data subscription, and the utility
        // reads back 0 and 2 once the service is published.
        service.setStatus(1, 0, 2);
        ShadowServiceManager.addBinderService(IMiuiTelephony.DESCRIPTOR, IMiuiTelephony.class, service);
        assertEquals(0, mUtils.getRestrictDcnrStatus());
        assertEquals(2, mUtils.getEndcStatus());
        // Wrapping the same service in a forwarding binder checks that the stub proxy returns the
        // same values as the direct path.
        IMiuiTelephony remote = IMiuiTelephony.Stub.asInterface(new ForwardingBinder(service));
        assertEquals(0, remote.getRestrictDcnrStatus(1));
        assertEquals(2, remote.getUpperlayerStatus(1));
    }

    @Test
    public void extrasAndNumberSteps() {
        Intent intent = new Intent();
        // The later combined call writes the phone key again with 3, and the asserts show the
        // later values win.
        mUtils.putPhoneIdExtra(intent, 1);
        mUtils.putSlotIdPhoneIdAndSubIdExtra(intent, 2, 3, 4);
        assertEquals(List.of(2, 3, 4), List.of(intent.getIntExtra(PhoneConstants.SLOT_KEY, -1),
                intent.getIntExtra(PhoneConstants.PHONE_KEY, -1), intent.getIntExtra(PhoneConstants.SUBSCRIPTION_KEY, -1)));
        StringBuilder number = new StringBuilder();
        for (char c : "1-2+".toCharArray()) {
            // The hyphen is a separator and is dropped while digits and the plus sign are kept, so
            // "1-2+" builds "12+".
            mUtils.appendNonSeparator(number, c, 0);
        }
        assertEquals("12+", number.toString());
        ShadowSystemProperties.override("ro.cdma.home.operator.numeric", "46003");
        assertEquals("46003", mUtils.getCdmaTelephonyProperty("ro.cdma.home.operator.numeric", "x"));
        // An unset property yields the supplied default "x".
        assertEquals("x", mUtils.getCdmaTelephonyProperty("ro.cdma.unset", "x"));
    }

    @Test
    public void weChatCallStateIsDelayed() {
        List<String> arrived = new ArrayList<>();
        // The callback records what, arg1 and arg2 and returns true, so every message counts as
        // handled and is logged once.
        Handler handler = new Handler(Looper.getMainLooper(), (Message m) -> arrived.add(m.what + " " + m.arg1 + " " + m.arg2) || true);
        // The delay depends on both the device name and the secret-code property; setting another
        // device name at the end turns it off.
        ShadowBuild.setDevice("ziyi");
        ShadowSystemProperties.override("radio.wechat.secretcode", "true");
        // True means the notification was deferred: nothing arrives after 19,999 ms, and one more
        // millisecond delivers what 3, arg1 1 (the ringing state) and arg2 3.
        assertTrue(mUtils.delayNotifyCallStateIfNeeded(handler, "com.tencent.mm", TelephonyManager.CALL_STATE_RINGING, 3, false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19_999));
        assertTrue(arrived.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("3 1 3"), arrived);

        // A second ringing notification queues another delayed message, and the idle state that
        // follows cancels it and returns false.
        mUtils.delayNotifyCallStateIfNeeded(handler, "com.tencent.mm", TelephonyManager.CALL_STATE_RINGING, 3, false);
        assertFalse(mUtils.delayNotifyCallStateIfNeeded(handler, "com.tencent.mm", TelephonyManager.CALL_STATE_IDLE, 3, false));
        assertFalse(handler.hasMessages(3));
        // Off-hook with the last flag true is reported as handled, yet it leaves no message
        // queued.
        assertTrue(mUtils.delayNotifyCallStateIfNeeded(handler, "com.tencent.mm", TelephonyManager.CALL_STATE_OFFHOOK, 3, true));
        assertFalse(handler.hasMessages(3));
        // A package other than the listed one is never delayed.
        assertFalse(mUtils.delayNotifyCallStateIfNeeded(handler, "com.example", TelephonyManager.CALL_STATE_RINGING, 3, false));
        ShadowBuild.setDevice("zizhan");
        assertFalse(mUtils.delayNotifyCallStateIfNeeded(handler, "com.tencent.mm", TelephonyManager.CALL_STATE_RINGING, 3, false));
    }

    @Test
    public void carrierCustomisation() {
        PersistableBundle bundle = new PersistableBundle();
        mUtils.putPostCarrierConfigForMiui(bundle);
        // Exactly three keys are added: IMS first for emergency is off, while emergency numbers in
        // the call log and hiding the IMS APN are on.
        assertEquals(3, bundle.size());
        assertFalse(bundle.getBoolean("carrier_use_ims_first_for_emergency_bool", true));
        assertTrue(bundle.getBoolean("allow_emergency_numbers_in_call_log_bool"));
        assertTrue(bundle.getBoolean("hide_ims_apn_bool"));
        assertTrue(mUtils.isCustSingleSimDevice());
    }
}
