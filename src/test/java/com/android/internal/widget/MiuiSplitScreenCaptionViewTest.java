/*
 * Tests MiuiSplitScreenCaptionView with SplitServiceShadow in place. Its static splitService field
 * is null unless a case fills in a MiuiMultiWinSplitService. caption(mode) builds the view on a
 * context whose configuration carries the given windowing mode. It uses an anonymous subclass that
 * records each onTriggerAction as "action@x". The "ro.build.characteristics" property, phone or
 * tablet, selects the drag-bar drawables. The tests check calcCaptionHeight, mWindowMode, the bar
 * image, the decor foreground and drag-bar touches.
 */
package com.android.internal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.miui.R;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.internal.policy.PhoneWindow;
import com.miui.base.HostSetup;
import com.miui.base.SplitServiceShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import miui.app.MiuiMultiWinSplitService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplitServiceShadow.class)
public class MiuiSplitScreenCaptionViewTest {
    private ActivityController<Activity> mController;
    private Activity mActivity;
    private ImageView mBar;
    private final List<String> mTriggered = new ArrayList<>();

    @Before
    public void setUp() {
        HostSetup.boot();
        // Every case starts as a phone; modeDeviceAndFocusRules switches to tablet and back.
        ShadowSystemProperties.override("ro.build.characteristics", "phone");
        // Clears both the shadow's remembered service and the injected one, so no case sees a
        // service set by an earlier case.
        SplitServiceShadow.forgetSplitService();
        SplitServiceShadow.splitService = null;
        mController = Robolectric.buildActivity(Activity.class).setup();
        mActivity = mController.get();
    }

    private MiuiSplitScreenCaptionView caption(int windowingMode) {
        Configuration config = new Configuration();
        config.windowConfiguration.setWindowingMode(windowingMode);
        // The view reads its windowing mode from this configuration context, not from the
        // activity.
        Context context = mActivity.createConfigurationContext(config);
        MiuiSplitScreenCaptionView view = new MiuiSplitScreenCaptionView(context) {
            @Override
            protected void onTriggerAction(View dragBar, MotionEvent event) {
                // Records the masked action and the truncated x, for example "2@150".
                mTriggered.add(event.getActionMasked() + "@" + (int) event.getX());
            }
        };
        // A zero-size first child precedes the bar layout. onFinishInflate runs after the bar is
        // added and before the content child.
        view.addView(new View(context), new ViewGroup.MarginLayoutParams(0, 0));
        FrameLayout barLayout = new FrameLayout(context);
        barLayout.setId(R.id.miui_split_screen_drag_bar_layout);
        mBar = new ImageView(context);
        mBar.setId(R.id.miui_multiwindow_split_screen_drag_bar);
        barLayout.addView(mBar, new FrameLayout.LayoutParams(100, 24));
        view.addView(barLayout, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        view.onFinishInflate();
        view.addView(new View(context), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setPhoneWindow((PhoneWindow) mActivity.getWindow(), true);
        return view;
    }

    private int barImage() {
        // Reports which drawable resource the bar image was created from.
        return shadowOf(mBar.getDrawable()).getCreatedFromResId();
    }

    private int statusBar() {
        return mActivity.getResources().getDimensionPixelSize(17105556);
    }

    private int dragBar() {
        return mActivity.getResources().getDimensionPixelSize(R.dimen.miui_multiwindow_height_of_drag_bar);
    }

    @Test
    public void primarySplitCaptionFramesTheWindow() {
        MiuiSplitScreenCaptionView view = caption(3);
        // Mode 3 without a service is expected to give statusBar() - 10 + dragBar().
        assertEquals(statusBar() - 10 + dragBar(), view.calcCaptionHeight());
        assertEquals(R.drawable.split_drag_bar_view_normal, barImage());
        // The primary split caption is also expected to put a foreground on the decor view.
        assertTrue(mActivity.getWindow().getDecorView().getForeground() != null);
        // Mode 6 with no split service is expected to leave mWindowMode at -1.
        assertEquals(-1, caption(6).mWindowMode);
    }

    @Test
    public void modeDeviceAndFocusRules() {
        // Mode 4 is expected to use only the drag-bar height plus 20.
        assertEquals(dragBar() + 20, caption(4).calcCaptionHeight());
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        MiuiSplitScreenCaptionView view = caption(3);
        // On a tablet the bar is expected to use the _pad drawable.
        assertEquals(R.drawable.split_drag_bar_view_normal_pad, barImage());
        // The property goes back to phone before the focus check, so the expected focused drawable
        // is the phone one.
        ShadowSystemProperties.override("ro.build.characteristics", "phone");
        mController.windowFocusChanged(true);
        // Idling delivers the focus change before onConfigurationChanged is called.
        shadowOf(Looper.getMainLooper()).idle();
        view.onConfigurationChanged(true);
        assertEquals(R.drawable.split_drag_bar_view_focused, barImage());

        view.onConfigurationChanged(false);
        // onConfigurationChanged(false) is expected to drop the decor foreground.
        assertNull(mActivity.getWindow().getDecorView().getForeground());
        view.onConfigurationChanged(true);
        // After the foreground is restored, removeContentView is expected to clear it too.
        view.removeContentView();
        assertNull(mActivity.getWindow().getDecorView().getForeground());
    }

    @Test
    public void dragBarTouches() {
        MiuiSplitScreenCaptionView view = caption(3);
        mActivity.setContentView(view);
        // The view is attached and idled so layout has run and the hit rect is real.
        shadowOf(Looper.getMainLooper()).idle();
        View barLayout = view.findViewById(R.id.miui_split_screen_drag_bar_layout);
        Rect r = new Rect();
        barLayout.getHitRect(r);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // A press is expected to show mDragBarBackground on the bar layout, and the release to
        // remove it.
        assertSame(view.mDragBarBackground, barLayout.getBackground());
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        assertFalse(barLayout.getBackground() == view.mDragBarBackground);

        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // The clock moves 20 ms before the move, matching the move's event time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        MotionEvent move = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, r.centerX() + slop, r.centerY(), 0);
        // A move of exactly the touch slop is expected to trigger the action and clear the pressed
        // background.
        view.dispatchTouchEvent(move);
        assertFalse(barLayout.getBackground() == view.mDragBarBackground);
        assertTrue(view.mHasTriggerActioned);
        // the framework recycles the event once dispatch ends; the posted action must not see its reuse
        move.recycle();
        MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 1, 1, 0);
        // Idling runs the posted action. It is expected to record a MOVE at centreX + slop once,
        // even though the move event was recycled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MotionEvent.ACTION_MOVE + "@" + (r.centerX() + slop)), mTriggered);
    }

    @Test
    public void splitServiceDecidesTheLayout() {
        MiuiMultiWinSplitService service = new MiuiMultiWinSplitService();
        Bundle positions = new Bundle();
        // Split positions are stored under key 0 with primaryPosition 1, and this activity's token
        // maps to split mode 4.
        positions.putInt("primaryPosition", 1);
        service.positions.put(0, positions);
        service.splitModes.put(mActivity.getActivityToken(), 4);
        SplitServiceShadow.splitService = service;
        // With this service, mode 3 is expected to drop the status-bar part and use only the
        // drag-bar height.
        assertEquals(dragBar(), caption(3).calcCaptionHeight());
        // Mode 6 is expected to take mWindowMode 4 from the service's splitModes.
        assertEquals(4, caption(6).mWindowMode);
    }
}
