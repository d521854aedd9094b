/*
 * Checks that TurboSchedManager passes actions to the service HostSetup publishes. Boost start is
 * sent as triggerBoostTask with Integer.MAX_VALUE, and boost end as triggerBoostTask with 0. Calls
 * made through a ForwardingBinder proxy must arrive with all their arguments. When the
 * "turbosched" service is unavailable, setTurboSchedAction returns false and the other calls
 * return without throwing.
 */
package miui.turbosched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miui.base.ForwardingBinder;
import com.miui.base.HostSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TurboSchedManagerTest {

    @Test
    public void actionsReachTheService() throws Exception {
        Application app = HostSetup.boot();
        TurboSchedService service = HostSetup.TURBO_SCHED;
        TurboSchedManager manager = new TurboSchedManager(app);
        assertTrue(manager.setTurboSchedAction(new int[] {1, 2}, 5));
        manager.triggerBoostTaskStart(3);
        manager.triggerBoostTaskEnd(3);
        assertEquals(Arrays.asList("setTurboSchedAction [1, 2] 5", "triggerBoostTask 3 2147483647",
                "triggerBoostTask 3 0"), service.calls);

        ITurboSchedManager remote = ITurboSchedManager.Stub.asInterface(new ForwardingBinder(service));
        assertTrue(remote.setTurboSchedAction(new int[] {7}, 9));
        remote.setTurboSchedActionWithId(new int[] {1}, 2, 3, 4);
        assertEquals("setTurboSchedActionWithId [1] 2 3 4", service.calls.get(service.calls.size() - 1));

        ShadowServiceManager.setServiceAvailability("turbosched", false);
        TurboSchedManager absent = new TurboSchedManager(app);
        assertFalse(absent.setTurboSchedAction(new int[] {1}, 5));
        absent.triggerBoostTaskStart(3);
        absent.triggerBoostAction(1);
    }
}
