/*
 * Robolectric tests for three telephony helpers. The first is the statistics bus for data-setup
 * results. The second is the SIM restriction check, which combines SIM presence in the fake phone
 * service with the operator property. The third is the startup step in MiuiTelephony that forces a
 * network mode for one operator. For that step, a mocked Phone is placed into PhoneFactory's
 * static fields, MiuiTelephony is constructed, and the main looper runs past the delayed work. The
 * test then checks whether allowed network types were set, what mode the database holds, and the
 * build version saved in preferences.
 */
package miui.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.RadioAccessFamily;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.data.ApnSetting;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.miui.base.HostSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MiuiTelephonyTest {
    /** Android's phone service as far as SIM presence goes; TelephonyManager keeps it per sandbox. */
    static class PhoneService extends ITelephony.Default {
        /**
         * Static, so all tests share the set of slots reported as holding a SIM. A test that
         * depends on it clears it first.
         */
        static final Set<Integer> sInserted = new HashSet<>();
        /**
         * A fixed binder gives asBinder a stable non-null value for service registration.
         */
        private final Binder mBinder = new Binder();

        @Override
        public boolean hasIccCardUsingSlotIndex(int slot) {
            return sInserted.contains(slot);
        }

        @Override
        public IBinder asBinder() {
            return mBinder;
        }
    }

    /**
     * One instance serves every test and is registered again as "phone" in each setUp.
     */
    private static final PhoneService PHONE = new PhoneService();
    private final List<String> mStats = new ArrayList<>();
    /**
     * Only data-statistic events are recorded, as "type subId info". The other callbacks are
     * ignored.
     */
    private final TelephonyStatAdapter.ICallBack mCallBack = new TelephonyStatAdapter.ICallBack() {
        public void onCellLocationChanged(int subId, CellLocation location) { }
        public void onDataConnectionChanged(int subId, int networkType) { }
        public void onServiceStateChanged(int subId, ServiceState serviceState) { }
        public void onSignalStrengthChanged(int subId, SignalStrength signalStrength) { }
        public void onPreciseCallStateChanged(int subId, int state) { }
        public void onDataStatisticChanged(TelephonyStatAdapter.DataStatType type, int subId, Map<String, String> info) {
            mStats.add(type + " " + subId + " " + info);
        }
    };
    private Application mApp;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
        ShadowServiceManager.addBinderService("phone", ITelephony.class, PHONE);
    }

    @After
    public void tearDown() {
        // Unregisters even if a test fails midway, so a later test's events never reach this
        // callback.
        TelephonyStatAdapter.unregisterCallBack(mCallBack);
    }

    @Test
    public void dataSetupIsReportedToTheStatisticsBus() {
        TelephonyStatAdapter.registerCallBack(mCallBack);
        ApnSetting apn = new ApnSetting.Builder().setApnName("internet").setEntryName("internet")
                .setApnTypeBitmask(ApnSetting.TYPE_DEFAULT).build();
        // The call with true is reported as DATA_SETUP_FAIL_CN, and the one with false as
        // DATA_SETUP_OK_CN.
        TelephonyStatAdapter.notifyDataSetupAction(apn, "default", "r", true, "c", 1);
        // A null APN is reported with apnName=unknown.
        TelephonyStatAdapter.notifyDataSetupAction(null, "mms", "r2", false, "c2", 2);
        TelephonyStatAdapter.unregisterCallBack(mCallBack);
        // Sent after unregistering, so it must not be recorded, which leaves two entries.
        TelephonyStatAdapter.notifyDataSetupAction(apn, "default", "r", true, "c", 1);
        assertEquals(2, mStats.size());
        assertTrue(mStats.get(0).startsWith("DATA_SETUP_FAIL_CN 1 "));
        for (String entry : new String[] {"apnName=internet", "apnType=default", "reasonCode=r", "errorCode=c"}) {
            assertTrue(mStats.get(0).contains(entry));
        }
        assertTrue(mStats.get(1).startsWith("DATA_SETUP_OK_CN 2 ") && mStats.get(1).contains("apnName=unknown"));
    }

    @Test
    public void nonAisSimsAreRestricted() {
        PhoneService.sInserted.clear();
        // With no SIM inserted, nothing is restricted.
        assertFalse(MiuiAisSimLockUtils.isNonAisSimRestricted());
        PhoneService.sInserted.add(0);
        // With a SIM in slot 0, the operator property decides. 52099 and an empty value are
        // restricted, and 52003 is not.
        ShadowSystemProperties.override("gsm.sim.operator.numeric", "52099");
        assertTrue(MiuiAisSimLockUtils.isNonAisSimRestricted());
        ShadowSystemProperties.override("gsm.sim.operator.numeric", "52003");
        assertFalse(MiuiAisSimLockUtils.isNonAisSimRestricted());
        ShadowSystemProperties.override("gsm.sim.operator.numeric", "");
        assertTrue(MiuiAisSimLockUtils.isNonAisSimRestricted());
    }

    /**
     * Installs a single mocked phone with id 0 and the given operator as PhoneFactory's only
     * phone. sMadeDefaults is also set, so the factory counts as initialized.
     */
    private Phone phone(String operator) {
        Phone phone = mock(Phone.class);
        when(phone.getPhoneId()).thenReturn(0);
        when(phone.getOperatorNumeric()).thenReturn(operator);
        ReflectionHelpers.setStaticField(PhoneFactory.class, "sPhones", new Phone[] {phone});
        ReflectionHelpers.setStaticField(PhoneFactory.class, "sMadeDefaults", true);
        return phone;
    }

    private void startPhoneProcess() {
        // Constructing MiuiTelephony schedules its startup work. Eleven seconds of looper time
        // lets that delayed work run.
        new MiuiTelephony(mApp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void lteIsForcedOnceAfterAnUpdate() {
        Phone phone = phone("732101");
        startPhoneProcess();
        // Operator 732101 gets its allowed types set from network type 9, mode 9 is stored for
        // slot 0, and the current build's incremental version is saved.
        verify(phone).setAllowedNetworkTypes(android.telephony.TelephonyManager.ALLOWED_NETWORK_TYPES_REASON_USER,
                RadioAccessFamily.getRafFromNetworkType(9), null);
        assertEquals(9, DefaultSimManager.getPreferredNetworkModeFromDb(mApp, 0));
        assertEquals(Build.VERSION.INCREMENTAL, PreferenceManager.getDefaultSharedPreferences(mApp)
                .getString("key_build_version_incremental", null));

        Phone again = phone("732101");
        // The stored mode is changed to 1 and the same build version is already saved. A second
        // start must then leave the network types alone.
        DefaultSimManager.setNetworkModeInDb(0, 1);
        startPhoneProcess();
        verify(again, never()).setAllowedNetworkTypes(anyInt(), anyLong(), any());
    }

    @Test
    public void lteForcingRules() {
        Phone other = phone("46000");
        startPhoneProcess();
        // Another operator is never forced.
        verify(other, never()).setAllowedNetworkTypes(anyInt(), anyLong(), any());

        // Clearing the preferences removes the saved build version. The stored mode is already 9,
        // so no call is made and the mode stays 9.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().clear().commit();
        DefaultSimManager.setNetworkModeInDb(0, 9);
        Phone lte = phone("732101");
        startPhoneProcess();
        verify(lte, never()).setAllowedNetworkTypes(anyInt(), anyLong(), any());
        assertEquals(9, DefaultSimManager.getPreferredNetworkModeFromDb(mApp, 0));
    }
}
