/*
 * Tests the static MiuiMultiWinSplitManager wrappers against a test MiuiMultiWinSplitService
 * reached through SplitServiceShadow. It also tests the AIDL interface with a real parcel round
 * trip through ForwardingBinder. setUp clears the cached service and fills the service's maps for
 * one token: positions for index 0, split mode 3, touch offset (12, 34), and drag support on.
 */
package miui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Binder;
import android.os.Bundle;

import com.miui.base.ForwardingBinder;
import com.miui.base.HostSetup;
import com.miui.base.SplitServiceShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplitServiceShadow.class)
public class MiuiMultiWinSplitManagerTest {
    private MiuiMultiWinSplitService mService;
    /**
     * This one token object keys every map entry, so the calls in the tests must pass this same
     * instance.
     */
    private final Binder mToken = new Binder();

    @Before
    public void setUp() {
        HostSetup.boot();
        // The manager keeps the service it got first, so the cache must be cleared before a test
        // sets splitService.
        SplitServiceShadow.forgetSplitService();
        mService = new MiuiMultiWinSplitService();
        Bundle positions = new Bundle();
        positions.putInt("primaryPosition", 1);
        mService.positions.put(0, positions);
        mService.splitModes.put(mToken, 3);
        mService.touchOffsets.put(mToken, new Point(12, 34));
        mService.dragSupport.put(mToken, true);
    }

    @Test
    public void splitPositionsComeFromTheHostService() {
        SplitServiceShadow.splitService = mService;
        assertEquals(1, MiuiMultiWinSplitManager.getSplitRootTasksPos(0).getInt("primaryPosition"));
    }

    @Test
    public void wrappersFallBackAndRetry() {
        SplitServiceShadow.splitService = null;
        Point offset = new Point();
        // With no service, every wrapper returns its fallback: null, false, false and -1.
        // handleMultiWindowSwitch returns without error.
        assertNull(MiuiMultiWinSplitManager.getSplitRootTasksPos(0));
        assertFalse(MiuiMultiWinSplitManager.getTouchOffsetInTask(mToken, offset));
        assertFalse(MiuiMultiWinSplitManager.isSupportDragForMultiWin(mToken));
        assertEquals(-1, MiuiMultiWinSplitManager.adjustToSplitWindingMode(mToken));
        MiuiMultiWinSplitManager.handleMultiWindowSwitch(mToken, new Bundle());

        // No forgetSplitService call comes before this, so the passing calls below show that a
        // missing service was not cached.
        SplitServiceShadow.splitService = mService;
        assertTrue(MiuiMultiWinSplitManager.getTouchOffsetInTask(mToken, offset));
        // The offset is an out-parameter that the call fills in place with (12, 34).
        assertEquals(new Point(12, 34), offset);
        assertTrue(MiuiMultiWinSplitManager.isSupportDragForMultiWin(mToken));
        assertEquals(3, MiuiMultiWinSplitManager.adjustToSplitWindingMode(mToken));
        Bundle options = new Bundle();
        options.putString("mode", "split");
        MiuiMultiWinSplitManager.handleMultiWindowSwitch(mToken, options);
        // The options bundle reaches the service and is the first switch it recorded.
        assertEquals("split", mService.switches.get(0).getString("mode"));
    }

    @Test
    public void pointAndBundleCrossAParcel() throws Exception {
        // asInterface sees no local interface and returns the Proxy, so every call below writes
        // its Point and Bundle into a parcel.
        IMiuiMultiWinSplitManager remote = IMiuiMultiWinSplitManager.Stub.asInterface(new ForwardingBinder(mService));
        assertEquals(1, remote.getSplitRootTasksPos(0).getInt("primaryPosition"));
        // Index 5 has no entry, and the null must come back through the reply parcel.
        assertNull(remote.getSplitRootTasksPos(5));
        Point offset = new Point();
        assertTrue(remote.getTouchOffsetInTask(mToken, offset));
        // The Point is written back through the reply, so the caller's object carries the
        // service's values.
        assertEquals(new Point(12, 34), offset);
        assertEquals(3, remote.adjustToSplitWindingMode(mToken));
        assertTrue(remote.isSupportDragForMultiWin(mToken));
        Bundle options = new Bundle();
        options.putInt("x", 7);
        remote.handleMultiWindowSwitch(mToken, options);
        assertEquals(7, mService.switches.get(0).getInt("x"));
    }
}
