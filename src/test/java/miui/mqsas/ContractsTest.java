/*
 * Round-trip tests for several binder interfaces. Each test wraps a service implementation in a
 * ForwardingBinder, gets the interface through Stub.asInterface, and calls it. The test then
 * checks that the service saw every argument in order and that the caller got back what the
 * service computed. The implementations record their inputs, or derive return values from them, so
 * a swapped or dropped argument changes the result.
 */
package miui.mqsas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.RemoteException;

import com.miui.base.ForwardingBinder;
import com.miui.base.HostSetup;
import com.xiaomi.devauth.IMiDevAuthInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miui.migard.IMiGard;
import miui.mqsas.sdk.IMQSEventManager;
import miui.mqsas.sdk.MQSEventManagerService;
import miui.mqsas.sdk.event.JavaExceptionEvent;

/** The binder interfaces over a parcel: Proxy, transact, onTransact. */
@RunWith(RobolectricTestRunner.class)
public class ContractsTest {

    @Before
    public void setUp() {
        HostSetup.boot();
    }

    @Test
    public void mqsInterfacesCarryEveryArgument() throws Exception {
        // This service records each captureLog call in captures and each runCommand call in
        // commands, as lists of their arguments.
        MQSNativeService daemon = new MQSNativeService();
        IMQSNative mqs = IMQSNative.Stub.asInterface(new ForwardingBinder(daemon));
        // Passes all ten arguments, mixing strings, string lists, booleans and an int, so each
        // position can be checked on the far side.
        mqs.captureLog("t", "h", Arrays.asList("cat"), Arrays.asList("/x"), true, 9, true, "/w/", Arrays.asList("f"), true);
        assertEquals(0, mqs.runCommand("dumpsys", "window", 70));
        // The recorded capture must equal the arguments in the exact order they were passed.
        assertEquals(Arrays.asList("t", "h", Arrays.asList("cat"), Arrays.asList("/x"), true, 9, true, "/w/",
                Arrays.asList("f"), true), daemon.captures.get(0));
        assertEquals(Arrays.asList("dumpsys", "window", 70), daemon.commands.get(0));

        // A one-element array lets the anonymous subclass hand back the event it received.
        JavaExceptionEvent[] seen = new JavaExceptionEvent[1];
        // The override records the event after it is rebuilt from the parcel, then defers to the
        // base behaviour. That behaviour returns the flags set for the event's package.
        MQSEventManagerService events = new MQSEventManagerService() {
            @Override
            public int checkDumpForJavaException(JavaExceptionEvent event) {
                seen[0] = event;
                return super.checkDumpForJavaException(event);
            }
        };
        // Flags of 6 are stored for "pkg". The call below, for an event of that package, must
        // return 6.
        events.setDumpFlags("pkg", 6);
        assertEquals(6, IMQSEventManager.Stub.asInterface(new ForwardingBinder(events))
                .checkDumpForJavaException(new JavaExceptionEvent(5, "proc", "pkg", "msg", true)));
        // Every field of the event must come through: pid 5, process name, package name, message
        // and the system flag.
        assertEquals(Arrays.asList(5, "proc", "pkg", "msg", true), Arrays.asList(seen[0].getPid(),
                seen[0].getProcessName(), seen[0].getPackageName(), seen[0].getExceptionMessage(), seen[0].isSystem()));
    }

    @Test
    public void miGardCallsArriveInOrder() throws Exception {
        List<String> calls = new ArrayList<>();
        // Each method appends a line naming itself and its arguments, so the list shows both call
        // order and values.
        IMiGard gard = IMiGard.Stub.asInterface(new ForwardingBinder(new IMiGard.Stub() {
            public void startDefaultTrace(boolean sync) { calls.add("startDefault " + sync); }
            public void startTrace(String[] categories, boolean ftrace) { calls.add("start " + Arrays.toString(categories) + " " + ftrace); }
            public void stopTrace(boolean dump) { calls.add("stop " + dump); }
            public void dumpTrace(boolean now) { calls.add("dump " + now); }
            public void configTrace(String name) { calls.add("config " + name); }
        }));
        gard.startDefaultTrace(true);
        // A string array and a boolean must arrive together. They print as "[gfx, view] false".
        gard.startTrace(new String[] {"gfx", "view"}, false);
        gard.stopTrace(true);
        gard.dumpTrace(false);
        gard.configTrace("boot");
        assertEquals(Arrays.asList("startDefault true", "start [gfx, view] false", "stop true", "dump false",
                "config boot"), calls);
    }

    @Test
    public void cnssListenerCallsAndFallsBackToTheDefault() throws Exception {
        int[][] seen = new int[2][];
        // The first call goes to a real implementation and must deliver all four ints.
        ICnssStatisticListener.Stub.asInterface(new ForwardingBinder(new ICnssStatisticListener.Stub() {
            public void onWakeupEvent(int a, int b, int c, int d) { seen[0] = new int[] {a, b, c, d}; }
        })).onWakeupEvent(1, 2, 3, 4);
        assertArrayEquals(new int[] {1, 2, 3, 4}, seen[0]);

        // Installs a default implementation on the stub.
        ICnssStatisticListener.Stub.setDefaultImpl(new ICnssStatisticListener.Default() {
            public void onWakeupEvent(int a, int b, int c, int d) { seen[1] = new int[] {a, b, c, d}; }
        });
        // A plain Binder does not handle the transaction, so the proxy falls back to the default
        // implementation. That implementation records the second set of ints.
        ICnssStatisticListener.Stub.asInterface(new ForwardingBinder(new Binder())).onWakeupEvent(5, 6, 7, 8);
        assertArrayEquals(new int[] {5, 6, 7, 8}, seen[1]);
    }

    @Test
    public void devAuthCallsReturnWhatTheStubComputes() throws RemoteException {
        // Each method derives its result from specific arguments, so the returned value shows
        // which argument arrived in which position.
        IMiDevAuthInterface auth = IMiDevAuthInterface.Stub.asInterface(new ForwardingBinder(new IMiDevAuthInterface.Stub() {
            public String GetUidList() { return "1,2"; }
            public int UCarVerifyStart(String a, String b) { return (a + b).length(); }
            public int UcarCleanAllPublicKeyAndSalt() { return 9; }
            public byte[] chooseKey(byte[] a, byte[] b, byte[] c) { return c == null ? a : b; }
            public int cleanAllOnlineKeyAndUidData() { return 6; }
            public byte[] getChallenge(int n) { return new byte[n]; }
            public byte[] newKeyBlobGet(int n, byte[] a, byte[] b, byte[] c) { return new byte[] {(byte) n, a[0], b[0], c[0]}; }
            public byte[] tokenGet(int n, byte[] a, byte[] b, byte[] c) { return a == null ? null : new byte[] {(byte) (n + a.length)}; }
            public int tokenVerify(int n, byte[] a, byte[] b, byte[] c, byte[] d) { return n * 1000 + a[0] * 100 + b[0] * 10 + d.length; }
        }));
        byte[] one = {1};
        byte[] two = {2};
        assertEquals("1,2", auth.GetUidList());
        // The concatenation "abcde" has length 5.
        assertEquals(5, auth.UCarVerifyStart("ab", "cde"));
        assertEquals(9, auth.UcarCleanAllPublicKeyAndSalt());
        // With the third array null, the stub returns the first array. This shows a null array
        // arrives as null.
        assertArrayEquals(one, auth.chooseKey(one, two, null));
        assertArrayEquals(two, auth.chooseKey(one, two, one));
        assertEquals(6, auth.cleanAllOnlineKeyAndUidData());
        assertEquals(3, auth.getChallenge(3).length);
        // Returns n and the first byte of each array: 7, 1, 2, 1.
        assertArrayEquals(new byte[] {7, 1, 2, 1}, auth.newKeyBlobGet(7, one, two, one));
        // A null first array makes the stub return null. The second call gives 4 plus a length of
        // 1, which is 5.
        assertNull(auth.tokenGet(4, null, one, two));
        assertArrayEquals(new byte[] {5}, auth.tokenGet(4, one, null, two));
        // 3*1000 + 1*100 + 2*10 + a length of 1 gives 3121. The null third array must not shift
        // the last argument.
        assertEquals(3121, auth.tokenVerify(3, one, two, null, two));
    }
}
