/*
 * Drives the vsync rate controller with a recording choreographer to show when a window's frame
 * rate is throttled and restored. setUp puts the decor's configuration in windowing mode 5 and
 * initializes the controller with the view root and the recorder. Controller work runs on the main
 * looper, so idle() runs what is due and returns the calls made since the last check, then clears
 * them. Rate 1 is the throttled rate, and rate 0 followed by a request restores it.
 */
package android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VsyncRateControllerTest {
    /**
     * Choreographer calls in order, as strings, so a whole step can be compared with one list.
     */
    private final List<String> mCalls = new ArrayList<>();
    private VsyncRateControllerStub mController;
    private View mDecor;

    @Before
    public void setUp() {
        HostSetup.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mDecor = activity.getWindow().getDecorView();
        mDecor.getResources().getConfiguration().windowConfiguration.setWindowingMode(5);
        mController = MiuiStubRegistry.newInstance(VsyncRateControllerStub.class);
        // The anonymous choreographer only records calls, which keeps the test free of real frame
        // scheduling.
        mController.initialize(mDecor.getViewRootImpl(), new ChoreographerStub() {
            public void setVsyncRate(int rate) { mCalls.add("rate " + rate); }
            public void requestVsyncRate() { mCalls.add("request"); }
        });
    }

    private List<String> idle() {
        // idle runs only tasks due now; delayed throttling shows up only after idleFor moves the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>(mCalls);
        mCalls.clear();
        return calls;
    }

    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(0, 0, action, 1, 1, 0);
    }

    @Test
    public void unfocusedFreeformWindowIsThrottled() {
        mController.onWindowFocusChanged(mDecor, false, true);
        // Losing focus in mode 5 throttles at once to rate 1.
        assertEquals(Arrays.asList("rate 1"), idle());
    }

    @Test
    public void throttleRules() {
        mController.onWindowFocusChanged(mDecor, false, true);
        idle();
        mController.onWindowFocusChanged(mDecor, true, true);
        // Regaining focus restores rate 0 and then requests the rate.
        assertEquals(Arrays.asList("rate 0", "request"), idle());

        // A touch-up schedules the throttle instead of applying it, so nothing happens now and
        // rate 1 appears after 2 seconds.
        mController.onInputEvent(touch(MotionEvent.ACTION_UP), mDecor, true);
        assertTrue(idle().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("rate 1"), idle());
        mController.onInputEvent(touch(MotionEvent.ACTION_DOWN), mDecor, true);
        assertEquals(Arrays.asList("rate 0", "request"), idle());
        // A touch-down after an up cancels the pending throttle, so 3 seconds later nothing has
        // been recorded.
        mController.onInputEvent(touch(MotionEvent.ACTION_UP), mDecor, true);
        mController.onInputEvent(touch(MotionEvent.ACTION_DOWN), mDecor, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(idle().isEmpty());

        // Moving from mode 1 into mode 5 throttles, and a default reset while throttled records
        // nothing; moving back restores rate 0.
        mController.onWindowModeChanged(1, 5);
        assertEquals(Arrays.asList("rate 1"), idle());
        mController.setVsyncRateDefault();
        assertTrue(idle().isEmpty());
        mController.onWindowModeChanged(5, 1);
        assertEquals(Arrays.asList("rate 0", "request"), idle());

        // A 120 Hz display change records nothing by itself, after which the default reset sets
        // rate 2, and a change to 90 Hz restores rate 0.
        mController.onDisplayChanged(120f);
        assertTrue(idle().isEmpty());
        mController.setVsyncRateDefault();
        assertEquals(Arrays.asList("rate 2"), idle());
        mController.onDisplayChanged(90f);
        assertEquals(Arrays.asList("rate 0", "request"), idle());

        // Outside mode 5, neither losing focus nor a touch-up throttles, even after 3 seconds.
        mDecor.getResources().getConfiguration().windowConfiguration.setWindowingMode(1);
        mController.onWindowFocusChanged(mDecor, false, true);
        mController.onInputEvent(touch(MotionEvent.ACTION_UP), mDecor, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(idle().isEmpty());
    }
}
