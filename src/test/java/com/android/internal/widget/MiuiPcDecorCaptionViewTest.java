/*
 * Tests MiuiPcDecorCaptionView against a PcLauncherService registered as the "pc_mode_service"
 * binder. The service holds a per-component mask, set by setDecorControl, that the tests expect to
 * decide button visibility, button drawables and caption visibility and height. It also logs each
 * operation the view sends as a string in `operations`. caption() builds the view by hand, layOut
 * fixes it at 800x600, tap sends a down/up pair at a child's hit-rect centre, and lastOp reads the
 * code of the latest operation.
 */
package com.android.internal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.policy.PhoneWindow;
import com.android.pcmode.PcLauncherService;
import com.miui.base.HostSetup;

import android.pc.IMiuiPcLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiuiPcDecorCaptionViewTest {
    /**
     * Raw view ids for the caption children; caption() assigns them and the tests look views up by
     * the same values.
     */
    private static final int BACK = 16908927;
    private static final int FULL = 16908929;
    private static final int MIN = 16908930;
    private static final int MAX = 16909169;
    private static final int RESTORE = 16908928;
    private static final int CLOSE = 16908860;
    private static final int LABEL = 16908926;

    /** An app activity in task 42, as the window manager would give it. */
    public static class TaskActivity extends Activity {
        @Override
        public int getTaskId() {
            return 42;
        }
    }

    private TaskActivity mActivity;
    private PcLauncherService mLauncher;
    private String mComponent;

    @Before
    public void setUp() {
        HostSetup.boot();
        mActivity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // The flattened component name keys the mask in the launcher and also appears in operation
        // strings.
        mComponent = mActivity.getComponentName().flattenToString();
        mLauncher = new PcLauncherService();
        // Each case registers a new launcher, so operations and lastClient start empty.
        ShadowServiceManager.addBinderService("pc_mode_service", IMiuiPcLauncher.class, mLauncher);
    }

    private MiuiPcDecorCaptionView caption(int mask, boolean show) {
        // The mask is stored before the view exists, so each case starts from the mask it chose.
        mLauncher.setDecorControl(mComponent, mask);
        MiuiPcDecorCaptionView view = new MiuiPcDecorCaptionView(mActivity);
        LinearLayout bar = new LinearLayout(mActivity);
        for (int id : new int[] {BACK, LABEL, FULL, MIN, MAX, RESTORE, CLOSE}) {
            // Only the label gets a TextView; the buttons are plain Views with a fixed 40x40 size.
            View child = id == LABEL ? new TextView(mActivity) : new View(mActivity);
            child.setId(id);
            bar.addView(child, new LinearLayout.LayoutParams(40, 40));
        }
        view.addView(bar, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        // onFinishInflate is called by hand once the bar is the only child and before the content
        // child is added.
        view.onFinishInflate();
        view.addView(new View(mActivity), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The show flag is passed through; maskRules expects the caption to be gone when it is
        // false.
        view.setPhoneWindow((PhoneWindow) mActivity.getWindow(), show);
        return view;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
    }

    private static void tap(MiuiPcDecorCaptionView view, int id) {
        Rect r = new Rect();
        view.findViewById(id).getHitRect(r);
        // Down and up at the same point 10 ms apart form a tap on that child.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    private String lastOp() {
        // Operations are space-separated with the code first; for example "201 42 ..." yields
        // "201". An entry with no space would make substring throw.
        String op = mLauncher.operations.get(mLauncher.operations.size() - 1);
        return op.substring(0, op.indexOf(' '));
    }

    @Test
    public void launcherDecidesTheCaptionButtons() {
        // With this mask the full, maximise and restore buttons are expected to be visible.
        MiuiPcDecorCaptionView view = caption(512 | 1024 | 131072, true);
        for (int id : new int[] {FULL, MAX, RESTORE}) {
            assertEquals(View.VISIBLE, view.findViewById(id).getVisibility());
        }
        assertEquals(17302913, shadowOf(view.findViewById(MAX).getBackground()).getCreatedFromResId());
    }

    @Test
    public void maskRules() {
        // Each line pairs a mask with the single effect it is expected to have: maximise's
        // drawable, maximise hidden, caption hidden after layout, caption hidden when show is
        // false, and caption height.
        assertEquals(17302918, shadowOf(caption(4096, true).findViewById(MAX).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, caption(512, true).findViewById(MAX).getVisibility());
        MiuiPcDecorCaptionView fullInactive = caption(2048, true);
        layOut(fullInactive);
        assertEquals(View.GONE, fullInactive.getCaption().getVisibility());
        assertEquals(View.GONE, caption(1024, false).getCaption().getVisibility());
        // The cast truncates, so the expected height is the whole-pixel floor of the dimension
        // divided by 0.66.
        int height = (int) (mActivity.getResources().getDimensionPixelSize(17105556) / 0.66f);
        assertEquals(height, caption(65536, true).getCaption().getLayoutParams().height);
    }

    @Test
    public void tapsReachTheLauncher() {
        MiuiPcDecorCaptionView view = caption(512 | 1024 | 131072, true);
        layOut(view);
        // Each pair is a button id and the operation code its tap is expected to send. The view is
        // laid out again after each tap so the next hit rect matches the current state.
        int[][] taps = {{MAX, 201}, {RESTORE, 203}, {FULL, 200}, {CLOSE, 206}, {BACK, 207}, {MIN, 202}};
        for (int[] tap : taps) {
            tap(view, tap[0]);
            assertEquals(String.valueOf(tap[1]), lastOp());
            layOut(view);
        }
        // The first tap, on maximise, is expected to send its code followed by task 42 and the
        // component.
        assertTrue(mLauncher.operations.get(0).startsWith("201 42 " + mComponent));
        // The minimise tap comes last and is expected to move the task to the back.
        assertTrue(shadowOf(mActivity).isTaskMovedToBack());

        MiuiPcDecorCaptionView restoreOnly = caption(4096, true);
        layOut(restoreOnly);
        // Under mask 4096 the maximise button is expected to send the restore code 203.
        tap(restoreOnly, MAX);
        assertEquals("203", lastOp());
    }

    @Test
    public void minimiseWithoutLauncherStillMovesBack() {
        MiuiPcDecorCaptionView view = caption(1024, true);
        // The service is made unavailable only after the view is built. The view has the service
        // at creation, but not when the tap arrives.
        ShadowServiceManager.setServiceAvailability("pc_mode_service", false);
        layOut(view);
        tap(view, MIN);
        assertTrue(shadowOf(mActivity).isTaskMovedToBack());
    }

    @Test
    public void boundsAndTheLaunchersClientBinder() throws Exception {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.configuration.windowConfiguration.setAppBounds(new Rect(100, 100, 500, 400));
        info.topActivity = mActivity.getComponentName();
        // A fake app task reports bounds of 100,100 to 500,400 and this activity as top.
        // ActivityManager then returns it from getAppTasks.
        shadowOf(task).setTaskInfo(info);
        shadowOf(mActivity.getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
        MiuiPcDecorCaptionView view = caption(1024, true);
        layOut(view);
        // The first layout is expected to report the bounds with code 204.
        assertEquals("204", lastOp());
        int sent = mLauncher.operations.size();
        // The bounds shift 3 px right at the same size; the next layout is expected to send
        // nothing new.
        info.configuration.windowConfiguration.setAppBounds(new Rect(103, 100, 503, 400));
        layOut(view);
        assertEquals(sent, mLauncher.operations.size());

        Parcel data = Parcel.obtain();
        // The launcher calls back through the client binder the view handed over. The interface
        // token must match the one the client checks before reading the int.
        data.writeInterfaceToken("com.android.pcmode.Client");
        data.writeInt(4096);
        mLauncher.lastClient.transact(2, data, Parcel.obtain(), 0);
        // requestLayout forces the next measure and layout to run even though the specs are
        // unchanged.
        view.requestLayout();
        layOut(view);
        // Transaction 2 carrying 4096 is expected to give maximise the same drawable that mask
        // 4096 gives at creation.
        assertEquals(17302918, shadowOf(view.findViewById(MAX).getBackground()).getCreatedFromResId());
        Parcel min = Parcel.obtain();
        min.writeInterfaceToken("com.android.pcmode.Client");
        min.writeInt(0);
        // Transaction 1 is expected to move the task to the back, like the minimise button.
        mLauncher.lastClient.transact(1, min, Parcel.obtain(), 0);
        assertTrue(shadowOf(mActivity).isTaskMovedToBack());
    }

    /**
     * Builds a two-pointer event with fingers starting at (100,100) and (200,100), each shifted by
     * its own dx/dy.
     */
    private static MotionEvent twoFingers(int action, float dx0, float dy0, float dx1, float dy1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] at = {{100 + dx0, 100 + dy0}, {200 + dx1, 100 + dy1}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
        }
        // The arguments after coords are metaState, buttonState, x and y precision of 1, device
        // id, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingerDragsAreTakenOver() {
        MiuiPcDecorCaptionView view = caption(1024 | 16384, true);
        // Pointer index 1 goes into the index bits, which marks the second finger landing.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The return value is ignored; this call only records where both fingers start.
        view.checkTwoFingerEventNeedIntercept(twoFingers(pointerDown, 0, 0, 0, 0));
        // Both fingers move 40 px the same way, one drifting 5 px down, and the drag is expected
        // to be taken over.
        assertTrue(view.checkTwoFingerEventNeedIntercept(twoFingers(MotionEvent.ACTION_MOVE, 40, 0, 40, 5)));
        // Fingers moving apart, and a 30 px move, are both expected not to be intercepted. Each
        // move is measured from the pointer-down positions.
        assertFalse(view.checkTwoFingerEventNeedIntercept(twoFingers(MotionEvent.ACTION_MOVE, 40, 0, -40, 0)));
        assertFalse(view.checkTwoFingerEventNeedIntercept(twoFingers(MotionEvent.ACTION_MOVE, 30, 0, 30, 0)));
        // The same 40 px drag is expected to be ignored when the mask lacks 16384.
        assertFalse(caption(1024, true).checkTwoFingerEventNeedIntercept(twoFingers(MotionEvent.ACTION_MOVE, 40, 0, 40, 0)));
    }
}
