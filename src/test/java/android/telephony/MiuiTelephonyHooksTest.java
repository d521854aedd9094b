/*
 * Tests two telephony hooks. The resource-access broadcast carries an event and a flag that is
 * true only when the reporting package is the top task. The NR level is derived from RSRP against
 * the custom threshold array. topApp sets the single running task that the flag is judged against.
 */
package android.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiuiTelephonyHooksTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
    }

    private void topApp(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        // Replaces the shadow ActivityManager's task list with one task whose top activity belongs
        // to the given package.
        shadowOf(mApp.getSystemService(ActivityManager.class)).setTasks(List.of(task));
    }

    @Test
    public void resourceAccessIsBroadcastWithTheForegroundFlag() {
        topApp("com.foo");
        new MiuiResourceAccessUtilsImpl().sendResourceAccessBroadcast(mApp, "com.foo", "camera");
        topApp("com.bar");
        // The same report for com.foo is sent twice, first while com.foo is on top and then while
        // com.bar is. So the first broadcast has foreground true and the second false.
        new MiuiResourceAccessUtilsImpl().sendResourceAccessBroadcast(mApp, "com.foo", "camera");
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        assertEquals("miui.intent.action.TELEPHONY_RESOURCE_ACCESS", sent.get(0).getAction());
        assertEquals("camera", sent.get(0).getStringExtra("event"));
        assertTrue(sent.get(0).getBooleanExtra("foreground", false));
        assertFalse(sent.get(1).getBooleanExtra("foreground", true));
    }

    @Test
    public void nrLevelFollowsTheRsrpThresholds() {
        int[] t = MiuiCellSignalStrength.getCustomedRsrpThresholds();
        // RSRP at t[4] gives level 5, and Integer.MAX_VALUE gives 0.
        assertEquals(5, MiuiCellSignalStrengthNr.updateLevel(null, null, t[4]));
        assertEquals(0, MiuiCellSignalStrengthNr.updateLevel(null, null, Integer.MAX_VALUE));
        for (int i = 0; i < 4; i++) {
            // Exactly t[i] gives level i + 1. So with t[2], for example, the value reaches the
            // third threshold and the level is 3.
            assertEquals(i + 1, MiuiCellSignalStrengthNr.updateLevel(null, null, t[i]));
        }
        assertEquals(4, MiuiCellSignalStrengthNr.updateLevel(null, null, t[4] - 1));
        // One below t[4] drops to 4, and one below t[0] drops to 0, so each threshold is
        // inclusive.
        assertEquals(0, MiuiCellSignalStrengthNr.updateLevel(null, null, t[0] - 1));
    }
}
