/*
 * Tests OpenCloseTipView inside a MiuiDecorCaptionView. showTip adds the tip at full size next to
 * an 80-px-high child, shows it, lays the caption out at 720x1000 and returns the tip's first
 * child, the bubble. The tests check where the bubble sits, that a touch outside it hides it, and
 * that its action button hides it and raises the confirm count in MiuiFreeFormManager.
 */
package com.android.internal.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.miui.R;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import miui.app.MiuiFreeFormManager;

@RunWith(RobolectricTestRunner.class)
public class OpenCloseTipViewTest {
    private Activity mActivity;
    private MiuiDecorCaptionView mCaption;
    private OpenCloseTipView mTip;

    @Before
    public void setUp() {
        HostSetup.boot();
        // Phone is the default; the last case switches to tablet to check the larger gap.
        ShadowSystemProperties.override("ro.build.characteristics", "phone");
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View showTip() {
        mCaption = new MiuiDecorCaptionView(mActivity);
        mTip = new OpenCloseTipView(mActivity);
        mCaption.addView(mTip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCaption.addView(new View(mActivity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        mTip.showTipView();
        mCaption.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        mCaption.layout(0, 0, 720, 1000);
        return mTip.getChildAt(0);
    }

    @Test
    public void tipSitsAboveTheCaptionBar() {
        View bubble = showTip();
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals((720 - bubble.getWidth()) / 2, bubble.getLeft());
        // The bubble is expected centred and 16 px above the 80 px child; a 100-px-tall bubble
        // gives a top of 1000 - 100 - 80 - 16 = 804.
        assertEquals(1000 - bubble.getHeight() - 80 - 16, bubble.getTop());
    }

    @Test
    public void touchesClicksAndTheConfirmCount() {
        View bubble = showTip();
        // A press inside the bubble is expected to keep it shown, and a press at (1,1) outside it
        // to hide it.
        mTip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bubble.getLeft() + 1, bubble.getTop() + 1, 0));
        assertEquals(View.VISIBLE, bubble.getVisibility());
        mTip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, bubble.getVisibility());

        // The count is expected to go 1, 2 and then stay at 2 on the third confirm.
        int[] counts = {1, 2, 2};
        for (int expected : counts) {
            mTip.showTipView();
            bubble.findViewById(R.id.action).performClick();
            assertEquals(View.GONE, bubble.getVisibility());
            // The count is read only after the main looper idles.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, MiuiFreeFormManager.getFirstUseTipConfirmTimes());
        }

        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        View padBubble = showTip();
        // On a tablet the gap above the 80 px child is expected to be 24 instead of 16.
        assertEquals(1000 - padBubble.getHeight() - 80 - 24, padBubble.getTop());
    }
}
