/*
 * Abstract base for a multi-window caption view group. It keeps the owning window, decor view,
 * show state and windowing mode for subclasses, draws or clears a gray frame on the decor view
 * according to mIsShow, and starts a task move when the drag bar fires. Children are laid out with
 * margin parameters. Every gesture callback declines by default, so subclasses override only the
 * callbacks they handle.
 */
package com.android.internal.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.policy.DecorView;
import com.android.internal.policy.PhoneWindow;

/**
 * The caption of a multi-window (split or freeform) window: a drag bar over the app's content and
 * a frame around the window while the caption shows.
 */
public abstract class AbsMiuiMultiWindowCaptionView extends ViewGroup implements GestureDetector.OnGestureListener {
    /**
     * Stroke width of the window frame, in px.
     */
    private static final int FRAME_BORDER_WIDTH = 2;

    protected PhoneWindow mOwner;
    protected DecorView mDecorView;
    protected boolean mIsShow;
    protected boolean mHasTriggerActioned;
    protected int mWindowMode;
    protected Drawable mDragBarBackground;

    public AbsMiuiMultiWindowCaptionView(Context context) {
        super(context);
    }

    public AbsMiuiMultiWindowCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsMiuiMultiWindowCaptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int getWindowMode() {
        // The mode is read from the current configuration on each call, so it follows
        // windowing-mode changes without being cached.
        return getResources().getConfiguration().windowConfiguration.getWindowingMode();
    }

    /**
     * Frames the window while the caption shows.
     */
    protected void adjustFrameBorder() {
        // Without a decor view there is nothing to frame, so calls made before mDecorView is set
        // do nothing.
        if (mDecorView == null) {
            return;
        }
        GradientDrawable border = null;
        // When the caption is hidden, border stays null, and passing null clears any earlier
        // frame. Calling this after each change to mIsShow keeps the frame in step with it.
        if (mIsShow) {
            border = new GradientDrawable();
            border.setStroke(FRAME_BORDER_WIDTH, Color.GRAY);
        }
        mDecorView.setWindowFrame(border);
    }

    protected void removeFrameBorder() {
        if (mDecorView != null) {
            mDecorView.setWindowFrame(null);
        }
    }

    /**
     * A drag on the bar moves the task.
     */
    protected void onTriggerAction(View dragBar, MotionEvent event) {
        // Raw coordinates are screen-relative, which is what startMovingTask takes as the start of
        // the drag.
        startMovingTask(event.getRawX(), event.getRawY());
    }

    public void removeContentView() {
        removeFrameBorder();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector.onTouchEvent returns this value for ACTION_DOWN. A caller that passes it
        // on from onTouchEvent will receive no later events of that gesture.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // -1 is MATCH_PARENT, so a child added without parameters fills the caption in both
        // directions.
        return new ViewGroup.MarginLayoutParams(-1, -1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // ViewGroup converts any other parameter type through generateLayoutParams(LayoutParams)
        // when a child is added, so children's parameters can always be read as
        // MarginLayoutParams.
        return p instanceof ViewGroup.MarginLayoutParams;
    }
}
