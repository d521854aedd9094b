/*
 * Tests the size-compat interface and its AspectRatioInfo records. A small in-process service that
 * stores what it receives is reached through IMiuiSizeCompat.Stub.asInterface on a
 * ForwardingBinder. The test checks that the app map, its null values, a null map and a null token
 * come back as sent. AspectRatioInfo is checked for its Parcel round trip, its memory of the
 * previous ratio and its display strings.
 */
package android.sizecompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.window.WindowContainerToken;

import com.miui.base.ForwardingBinder;
import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SizeCompatTest {

    /** Keeps what it is told. */
    static class SizeCompatService extends IMiuiSizeCompat.Stub {
        Map<String, AspectRatioInfo> apps;
        WindowContainerToken fullscreen;

        public boolean setMiuiSizeCompatList(Map<String, AspectRatioInfo> info, boolean inList) { apps = info; return true; }
        public Map<String, AspectRatioInfo> getMiuiSizeCompatEnabledApps() { return apps; }
        public boolean switchToFullscreen(WindowContainerToken wct) { fullscreen = wct; return true; }
        public void cancelSizeCompatNotification(String p) { }
        public Map<String, AspectRatioInfo> getMiuiGameSizeCompatEnabledApps() { return null; }
        public float getMiuiSizeCompatAppRatio(String p) { return 0f; }
        public Map<String, AspectRatioInfo> getMiuiSizeCompatInstalledApps() { return null; }
        public void restorePrevRatio() { }
        public boolean setMiuiGameSizeCompatList(String p, boolean in) { return false; }
        public boolean setMiuiSizeCompatEnabled(String p, AspectRatioInfo r) { return false; }
        public boolean setMiuiSizeCompatRatio(String p, float r, boolean f, boolean c) { return false; }
    }

    @Before
    public void setUp() {
        HostSetup.boot();
    }

    @Test
    public void sizeCompatListCrossesTheContract() throws Exception {
        SizeCompatService service = new SizeCompatService();
        IMiuiSizeCompat remote = IMiuiSizeCompat.Stub.asInterface(new ForwardingBinder(service));
        Map<String, AspectRatioInfo> apps = new HashMap<>();
        apps.put("com.a", new AspectRatioInfo("com.a", "A", AspectRatioInfo.RATIO_4_TO_3, 48));
        apps.put("com.b", null);
        // The map holds a real record and a null value under com.b. Both keys must come back, and
        // the null must stay null.
        assertTrue(remote.setMiuiSizeCompatList(apps, true));
        Map<String, AspectRatioInfo> back = remote.getMiuiSizeCompatEnabledApps();
        assertEquals(apps.keySet(), back.keySet());
        assertEquals("A", back.get("com.a").mApplicationName);
        assertNull(back.get("com.b"));

        remote.setMiuiSizeCompatList(null, false);
        // A null map reaches the service as null, and the getter then returns null, not an empty
        // map.
        assertNull(service.apps);
        assertNull(remote.getMiuiSizeCompatEnabledApps());
        assertTrue(remote.switchToFullscreen(null));
        // A null token is forwarded as null and the call still returns true.
        assertNull(service.fullscreen);
    }

    @Test
    public void aspectRatioRecords() {
        AspectRatioInfo info = new AspectRatioInfo("com.a", "A", AspectRatioInfo.RATIO_16_TO_9, 80);
        info.setAspectRatio(AspectRatioInfo.RATIO_4_TO_3);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AspectRatioInfo copy = AspectRatioInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(info.toString(), copy.toString());
        // The copy keeps both the current 4:3 ratio and the 16:9 it replaced.
        assertEquals(AspectRatioInfo.RATIO_16_TO_9, copy.getLastAspectRatio(), 0f);

        assertEquals("4:3", copy.getRatioStr());
        copy.setAspectRatio(AspectRatioInfo.RATIO_16_TO_9);
        assertEquals("16:9", copy.getRatioStr());
        copy.setAspectRatio(0f);
        // A ratio of 0 shows as a fixed label rather than a number.
        assertEquals("全屏", copy.getRatioStr());
        assertEquals(AspectRatioInfo.UNDEFINED, new AspectRatioInfo("p", 0f).getLastAspectRatio(), 0f);
        copy.setAspectRatio(1.5f);
        assertEquals("1.5", copy.getRatioStr());
        // 1.5 has no named form, so it prints as the number. The ratio replaced was 0, and as with
        // the two-argument constructor the last ratio reads back as UNDEFINED.
        assertEquals(AspectRatioInfo.UNDEFINED, copy.getLastAspectRatio(), 0f);
    }
}
