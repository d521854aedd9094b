/*
 * Tests MiPerf with its native perf-lock methods replaced by the PerfNatives shadow. The shadow
 * records each call as a string and returns fixed values. The tests check which package, scene and
 * device combinations reach the native acquire or release, that a cloud update triggers a config
 * reload, and that the persist.miui.miperf.enable property and unlisted devices block every native
 * call.
 */
package android.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MiPerfTest.PerfNatives.class)
public class MiPerfTest {

    /** Plays the host's perf-lock natives: records each call. */
    @Implements(value = MiPerf.class, isInAndroidSdk = false)
    public static class PerfNatives {
        /**
         * Static, so it is shared by all tests; setUp clears it before each one.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static int nativePerfAcqXml(int tid, String activityName, String packageName, String boostMode) {
            calls.add(Arrays.asList(tid, activityName, packageName, boostMode).toString());
            // 42 is returned so the test can check that MiPerf passes the native result back
            // unchanged.
            return 42;
        }

        @Implementation
        protected static HashMap<String, HashMap<String, String>> nativeGetXmlHashMap() {
            calls.add("getXmlHashMap");
            return new HashMap<>();
        }

        @Implementation
        protected static int nativeUpdateConfig() {
            calls.add("updateConfig");
            return 0;
        }
    }

    @Before
    public void setUp() {
        HostSetup.boot();
        PerfNatives.calls.clear();
        // The static flag is reset by reflection before every test, and again inside the device
        // loop below, so no run starts from a value left over by an earlier one.
        ReflectionHelpers.setStaticField(MiPerf.class, "isMiperfEnableProp", false);
    }

    @Test
    public void sceneBoostReachesThePerfLock() {
        ShadowBuild.setDevice("rubens");
        // On device rubens, this package with scene 1 is expected to acquire under activity
        // fileexplor.copyactivity with tid 0.
        assertEquals(42, MiPerf.miPerfSceneBoostAcquire("com.android.fileexplorer", 1));
        assertEquals("[0, fileexplor.copyactivity, com.android.fileexplorer, PERFLOCK_ACQUIRE]", PerfNatives.calls.get(0));
    }

    @Test
    public void scenesDevicesAndTheSwitch() {
        ShadowBuild.setDevice("rubenspro");
        // Of these two requests only one native call is recorded, a release under Common for p.
        // The scene 3 request returns 0.
        MiPerf.miPerfSceneBoostAcquire("p", 51);
        assertEquals(0, MiPerf.miPerfSceneBoostAcquire("p", 3));
        // receiveCloud is expected to call the native updateConfig, and miPerfGetXmlMap then reads
        // the native map, which the shadow leaves empty.
        MiPerf.receiveCloud("{}");
        assertTrue(MiPerf.miPerfGetXmlMap().isEmpty());
        assertEquals(Arrays.asList("[0, Common, p, PERFLOCK_RELEASE]", "updateConfig", "getXmlHashMap"), PerfNatives.calls);

        PerfNatives.calls.clear();
        ShadowSystemProperties.override("persist.miui.miperf.enable", "false");
        // With the property set to false the request returns 0 and never reaches the natives.
        assertEquals(0, MiPerf.miPerfSceneBoostAcquire("p", 1));
        for (String device : new String[] {"rubensx", "generic"}) {
            ReflectionHelpers.setStaticField(MiPerf.class, "isMiperfEnableProp", false);
            ShadowSystemProperties.override("persist.miui.miperf.enable", "true");
            ShadowBuild.setDevice(device);
            // Even with the property true, devices rubensx and generic return 0 without a native
            // call, as the empty list checked after the loop shows.
            assertEquals(0, MiPerf.miPerfSceneBoostAcquire("p", 1));
        }
        assertTrue(PerfNatives.calls.isEmpty());
    }
}
