/*
 * Drives TipFloatWindowHelper under Robolectric and checks its tip windows by counting the views
 * registered with WindowManagerGlobal. Each count is compared against one taken first, because
 * other windows may already exist. Each test shows "phone" or "camera" windows, then moves the
 * main looper's clock to fire delayed work, and checks the window count, the dismiss-callback
 * count and isShowing. The callback given to the helper's constructor increments mDismissed, so
 * that counter records every dismissal the helper reports.
 */
package miui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.miui.R;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TipFloatWindowHelperTest {
    private Application mApp;
    /**
     * Incremented by the helper's dismiss callback; it starts at zero in every test because JUnit
     * creates a new test instance per test.
     */
    private int mDismissed;
    private TipFloatWindowHelper mHelper;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
        mHelper = new TipFloatWindowHelper(() -> mDismissed++);
    }

    /** The windows once pending removals are done. */
    private static List<View> windows() {
        // Runs everything already due on the main looper, so a removal posted by a hide or a
        // timeout is finished before the views are listed.
        shadowOf(Looper.getMainLooper()).idle();
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward, running delayed messages such as the tip timeout
        // or the delayed animation start along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void phoneTipShowsForTenSeconds() throws Exception {
        int before = windows().size();
        mHelper.showTipFloatWindow("phone");
        // The new window is expected after the existing ones, at index before.
        assertEquals(before + 1, windows().size());
        TextView message = windows().get(before).findViewById(android.R.id.message);
        assertEquals(mApp.getString(R.string.tip_close_screen_phone), message.getText().toString());
        assertTrue(mHelper.isShowing("phone"));
        // Ten seconds after the show, the tip is expected gone and the callback to have run
        // exactly once.
        idleFor(10_000);
        assertEquals(before, windows().size());
        assertEquals(1, mDismissed);
        assertFalse(mHelper.isShowing("phone"));
    }

    @Test
    public void phoneTipRules() throws Exception {
        int before = windows().size();
        mHelper.showTipFloatWindow("phone");
        idleFor(5_000);
        // A second show five seconds in must not restart the timer: the window is still expected
        // gone ten seconds after the first show.
        mHelper.showTipFloatWindow("phone");
        idleFor(5_000);
        assertEquals(before, windows().size());

        mHelper.showTipFloatWindow("phone");
        mHelper.hideFloatWindow("phone");
        assertEquals(before, windows().size());
        // One dismissal comes from the earlier timeout and one from hideFloatWindow, so a manual
        // hide is reported through the callback too.
        assertEquals(2, mDismissed);
        // "sms" is not a known tip type, so both calls must throw IllegalActionException with the
        // type in its message. Reaching the AssertionError means the call returned normally, and
        // its message says which call.
        for (String call : new String[] {"show", "isShowing"}) {
            try {
                if (call.equals("show")) {
                    mHelper.showTipFloatWindow("sms");
                } else {
                    mHelper.isShowing("sms");
                }
                throw new AssertionError(call);
            } catch (TipFloatWindowHelper.IllegalActionException expected) {
                assertTrue(expected.getMessage().contains("sms"));
            }
        }
        mHelper.showTipFloatWindow("phone");
        mHelper.showTipFloatWindow("camera");
        // Phone and camera tips are separate windows that can be up together, and hideAllWindow
        // removes both.
        assertEquals(before + 2, windows().size());
        mHelper.hideAllWindow();
        assertEquals(before, windows().size());
    }

    @Test
    public void cameraCardAnimatesAndCloses() throws Exception {
        int before = windows().size();
        mHelper.showTipFloatWindow("camera");
        assertEquals(before + 1, windows().size());
        View card = windows().get(before);
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) card.findViewById(R.id.close_phone_tip_ani)).getDrawable();
        // The frame animation is not running at show time; after 500 ms of looper time it is
        // expected to run.
        assertFalse(anim.isRunning());
        idleFor(500);
        assertTrue(anim.isRunning());
        // Clicking the card's close view removes the window without any call to the helper.
        card.findViewById(R.id.close_phone_tip_close).performClick();
        assertEquals(before, windows().size());
    }

    @Test
    public void cameraCardRules() throws Exception {
        int before = windows().size();
        mHelper.showTipFloatWindow("camera");
        // Showing the camera card twice keeps a single window.
        mHelper.showTipFloatWindow("camera");
        assertEquals(before + 1, windows().size());
        idleFor(500);
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) windows().get(before)
                .findViewById(R.id.close_phone_tip_ani)).getDrawable();
        // Hiding stops the animation as well as removing the card.
        mHelper.hideFloatWindow("camera");
        assertFalse(anim.isRunning());
        assertEquals(before, windows().size());
    }
}
