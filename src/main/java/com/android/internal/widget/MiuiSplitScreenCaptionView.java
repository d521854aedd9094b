/*
 * Hosts a window's caption in split-screen mode: a caption bar carrying a drag bar, a tips view
 * and one content view added later, sized and placed by whether the split is stacked top and
 * bottom and by the resolved windowing mode. setPhoneWindow binds the owner window and looks up
 * the drag bar views, and onConfigurationChanged refreshes the same state; measure, layout and
 * touch code read mCaption, mDragBar and mDragBarLayout, so setPhoneWindow has to run first.
 * onLayout records the drag bar's hit rect, and touches inside it also reach onTouchEvent. There,
 * a move past half the touch slop fires the inherited trigger action once per gesture, posted to
 * the drag bar's queue.
 */
package com.android.internal.widget;

import android.app.WindowConfiguration;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.miui.R;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Log;
import android.util.MiuiMultiWindowUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.internal.policy.DecorView;
import com.android.internal.policy.PhoneWindow;

import java.util.ArrayList;

import miui.app.MiuiMultiWinSplitManager;

public class MiuiSplitScreenCaptionView extends AbsMiuiMultiWindowCaptionView {
    private static final String TAG = "MiuiSplitScreenCaptionView";
    private View mCaption;
    private View mClickTarget;
    private View mContent;
    private View mDragBar;
    /**
     * Pixel height of the drag bar, read once from resources; calcCaptionHeight builds every
     * caption height on it.
     */
    private int mDragBarHeight;
    private ViewGroup mDragBarLayout;
    /**
     * Hit rect of mDragBarLayout, refreshed in onLayout only while the caption is not GONE; it
     * stays empty until then, so no touch matches it before the first layout.
     */
    private final Rect mDragBarRect = new Rect();
    /**
     * System scaled touch slop; passedSlop compares against half of it.
     */
    private int mDragSlop;
    private GestureDetector mGestureDetector;
    /**
     * Starts true, the same answer isUpDownSplit gives when no split bundle exists for the
     * display.
     */
    private boolean mIsUpDownSplit = true;
    private int mStatusBarHeight;
    private View mTips;
    /**
     * Filled by buildTouchDispatchChildList in the order caption, tips, content.
     */
    private ArrayList mTouchDispatchList = new ArrayList(3);
    /**
     * Down time and position are set by onTouchEvent on ACTION_DOWN and read by passedSlop and the
     * move check.
     */
    private long mTouchDownTime;
    private int mTouchDownX;
    private int mTouchDownY;

    public MiuiSplitScreenCaptionView(Context context) {
        super(context);
        init(context);
    }

    public MiuiSplitScreenCaptionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public MiuiSplitScreenCaptionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    // Mode 6 is resolved to the concrete split windowing mode through reflection.
    private int convertMultModeToSplitMode(int mode) {
        // Any mode other than WINDOWING_MODE_MULTI_WINDOW passes through unchanged.
        if (mode != WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW) {
            return mode;
        }
        try {
            // The static method is looked up by name and called with the activity token; any
            // exception, from lookup, invocation or the cast, falls back to the unconverted mode.
            return ((Integer)MiuiMultiWinSplitManager.class.getMethod("adjustToSplitWindingMode", new Class[]{IBinder.class}).invoke(null, new Object[]{mOwner.getContext().getActivityToken()})).intValue();
        } catch (Exception unused) {
            return mode;
        }
    }

    private void hideSoftInputMethod() {
        // Flags 0 are passed; any failure is only logged, so a drag still goes ahead with the
        // keyboard showing.
        try {
            ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(TAG, "hideSoftInputMethod: " + e.getMessage());
        }
    }

    private void init(Context context) {
        this.mContext = context;
        this.mGestureDetector = new GestureDetector(context, this);
        this.mDragSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mDragBarHeight = context.getResources().getDimensionPixelSize(R.dimen.miui_multiwindow_height_of_drag_bar);
        this.mStatusBarHeight = context.getResources().getDimensionPixelSize(17105556);
        // Inherited field; it becomes the drag bar layout's pressed background while a touch is
        // held on the bar.
        this.mDragBarBackground = context.getDrawable(R.drawable.miui_multiwindow_button_background);
    }

    private boolean isUpDownSplit() {
        Bundle splitRootTasksPos = MiuiMultiWinSplitManager.getSplitRootTasksPos(this.mContext.getDisplayId());
        // With no bundle the split is treated as stacked top and bottom.
        if (splitRootTasksPos == null) {
            Log.i(TAG, "MiuiSplitStacksPos bundle is null");
            return true;
        }
        int primaryPosition = splitRootTasksPos.getInt("primaryPosition");
        Log.i(TAG, "primaryScreenType: " + primaryPosition);
        // A missing "primaryPosition" key reads as 0 from Bundle.getInt, so it also counts as
        // stacked.
        return primaryPosition == 0;
    }

    private boolean passedSlop(int x, int y) {
        // Each axis is tested on its own with a strict comparison against half the slop under
        // integer division. With a slop of 16 the limit is 8: a 9 px move in x passes, 8 px does
        // not; with a slop of 15 the limit is 7.
        return Math.abs(x - this.mTouchDownX) > this.mDragSlop / 2 || Math.abs(y - this.mTouchDownY) > this.mDragSlop / 2;
    }

    private void updateBar() {
        // Does nothing until setPhoneWindow has set mOwner and the drag bar is an ImageView. It
        // then picks one of four drawables from pad versus phone screen and whether the decor view
        // has window focus.
        if ((this.mDragBar instanceof ImageView) && this.mOwner != null) {
            View decorView = this.mOwner.getDecorView();
            if (decorView instanceof DecorView) {
                ImageView imageView = (ImageView)this.mDragBar;
                if (MiuiMultiWindowUtils.isPadScreen(getContext())) {
                    if (decorView.hasWindowFocus()) {
                        imageView.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.split_drag_bar_view_focused_pad));
                    } else {
                        imageView.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.split_drag_bar_view_normal_pad));
                    }
                } else if (decorView.hasWindowFocus()) {
                    imageView.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.split_drag_bar_view_focused));
                } else {
                    imageView.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.split_drag_bar_view_normal));
                }
            }
        }
    }

    private void updateCaptionVisibility() {
        int visibility;
        // Only the caption bar is toggled; the tips and content views keep their visibility.
        if (this.mIsShow) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        this.mCaption.setVisibility(visibility);
    }

    public void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        // Each accepted view is inserted at index 0 and recorded as mContent, so existing children
        // shift up. With caption and tips already present, one content view brings the count to 3
        // and any further add throws.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            if (index >= 3 || getChildCount() >= 3) {
                throw new IllegalStateException("DecorCaptionView can only handle 1 client view");
            }
            super.addView(view, 0, layoutParams);
            this.mContent = view;
            return;
        }
        throw new IllegalArgumentException("params " + layoutParams + " must subclass MarginLayoutParams");
    }

    /**
     * Whatever view is attached, at any index, becomes mContent.
     */
    public void attachViewToParent(View view, int index, ViewGroup.LayoutParams layoutParams) {
        super.attachViewToParent(view, index, layoutParams);
        this.mContent = view;
    }

    public ArrayList buildTouchDispatchChildList() {
        // Null views are skipped, so the list can hold fewer than three entries.
        this.mTouchDispatchList.ensureCapacity(3);
        if (this.mCaption != null) {
            this.mTouchDispatchList.add(this.mCaption);
        }
        if (this.mTips != null) {
            this.mTouchDispatchList.add(this.mTips);
        }
        if (this.mContent != null) {
            this.mTouchDispatchList.add(this.mContent);
        }
        return this.mTouchDispatchList;
    }

    public int calcCaptionHeight() {
        // Side-by-side splits use the bare drag bar height. Stacked in mode 3, it is the status
        // bar height minus the default top margin plus the bar height: with a 24 px status bar, 6
        // px margin and 20 px bar that gives 38. Any other stacked mode adds the bubble top margin
        // to the bar height.
        if (!this.mIsUpDownSplit) {
            return this.mDragBarHeight;
        }
        if (this.mWindowMode == 3) {
            return (this.mStatusBarHeight - MiuiMultiWindowUtils.DEFAULT_SPLIT_DRAG_BAR_TOP_MARGIN) + this.mDragBarHeight;
        }
        return this.mDragBarHeight + MiuiMultiWindowUtils.SPLIT_DRAG_BAR_BUBBLE_TOP_MARGIN;
    }

    public void detachViewFromParent(View view) {
        super.detachViewFromParent(view);
        // The frame border is removed and mContent cleared only when the detached view is the
        // current content.
        if (this.mContent == view) {
            removeFrameBorder();
            this.mContent = null;
        }
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The detector, with this view as listener, sees every event before any other handling.
        this.mGestureDetector.onTouchEvent(motionEvent);
        // A DOWN on the visible drag bar resets the trigger flag and highlights the bar layout
        // only while the caption is shown. An UP or CANCEL anywhere clears the highlight and the
        // flag.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN && this.mDragBarRect.contains((int)motionEvent.getX(), (int)motionEvent.getY()) && this.mDragBar.getVisibility() == View.VISIBLE) {
            this.mHasTriggerActioned = false;
            if (this.mIsShow) {
                this.mDragBarLayout.setBackground(this.mDragBarBackground);
            }
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            this.mDragBarLayout.setBackgroundColor(Color.TRANSPARENT);
            this.mHasTriggerActioned = false;
        }
        // Events inside the visible bar also go to this view's onTouchEvent, whose result is
        // ignored, and then to normal dispatch. A move that leaves the rect is not forwarded, so a
        // drag can only fire while the pointer is still on the bar.
        if (this.mDragBarRect.contains((int)motionEvent.getX(), (int)motionEvent.getY()) && this.mDragBar.getVisibility() == View.VISIBLE) {
            onTouchEvent(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    protected void getTouchOffsets(int[] offsets, float x, float y) {
        // Offsets are the raw coordinates, truncated to int with no translation.
        offsets[0] = (int)x;
        offsets[1] = (int)y;
    }

    /**
     * Like measureChildWithMargins, but the top margin is not counted as used height. The content
     * therefore keeps its full height when onLayout places it at y 0 in a side-by-side split.
     */
    protected void measureChildWithOutTopMargins(View view, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        view.measure(getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin + widthUsed, marginLayoutParams.width), getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + marginLayoutParams.bottomMargin + heightUsed, marginLayoutParams.height));
    }

    public void onConfigurationChanged(boolean isShow) {
        Log.d(TAG, "onConfigurationChanged, isShow = " + isShow);
        this.mIsShow = isShow;
        // Split orientation and mode are refreshed before the bar drawable, caption visibility and
        // frame border that depend on them.
        this.mIsUpDownSplit = isUpDownSplit();
        this.mWindowMode = convertMultModeToSplitMode(getWindowMode());
        updateBar();
        updateCaptionVisibility();
        adjustFrameBorder();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Caption and tips are captured by position here, so later insertions at index 0 do not
        // change these references.
        this.mCaption = getChildAt(0);
        this.mTips = getChildAt(1);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.mCaption.getVisibility() != View.GONE) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)this.mDragBar.getLayoutParams();
            // The vertical-split margin is used only when the split is stacked and the mode is 4;
            // every other case gets the default margin. It is written just before the caption is
            // laid out in this pass.
            marginLayoutParams.topMargin = (!(this.mIsUpDownSplit && this.mWindowMode == 4)) ? MiuiMultiWindowUtils.DEFAULT_SPLIT_DRAG_BAR_TOP_MARGIN : MiuiMultiWindowUtils.VERTICAL_SPLIT_DRAG_BAR_TOP_MARGIN;
            this.mCaption.layout(0, 0, this.mCaption.getMeasuredWidth(), this.mCaption.getMeasuredHeight());
            // getHitRect reports the rect in its parent's coordinates. The caption is laid out at
            // the origin, so the rect lines up with this view's touch coordinates as far as the
            // layout's parent does.
            this.mDragBarLayout.getHitRect(this.mDragBarRect);
        }
        if (this.mContent != null) {
            if (this.mIsUpDownSplit) {
                // Content without MarginLayoutParams is placed at the origin in either
                // orientation.
                if (this.mContent.getLayoutParams() == null || !(this.mContent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                    this.mContent.layout(0, 0, this.mContent.getMeasuredWidth(), this.mContent.getMeasuredHeight());
                    return;
                }
                this.mContent.layout(((ViewGroup.MarginLayoutParams)this.mContent.getLayoutParams()).leftMargin, ((ViewGroup.MarginLayoutParams)this.mContent.getLayoutParams()).topMargin, ((ViewGroup.MarginLayoutParams)this.mContent.getLayoutParams()).leftMargin + this.mContent.getMeasuredWidth(), ((ViewGroup.MarginLayoutParams)this.mContent.getLayoutParams()).topMargin + this.mContent.getMeasuredHeight());
            } else if (this.mContent.getLayoutParams() == null || !(this.mContent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                this.mContent.layout(0, 0, this.mContent.getMeasuredWidth(), this.mContent.getMeasuredHeight());
            } else {
                // In a side-by-side split the top margin is ignored and content starts at y 0,
                // matching measureChildWithOutTopMargins.
                this.mContent.layout(((ViewGroup.MarginLayoutParams)this.mContent.getLayoutParams()).leftMargin, 0, ((ViewGroup.MarginLayoutParams)this.mContent.getLayoutParams()).leftMargin + this.mContent.getMeasuredWidth(), this.mContent.getMeasuredHeight());
            }
        }
    }

    public void onLongPress(MotionEvent motionEvent) {
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.mCaption.getVisibility() != View.GONE) {
            ViewGroup.LayoutParams layoutParams = this.mCaption.getLayoutParams();
            // The caption height is overwritten on every measure, so it follows split orientation
            // and mode changes.
            layoutParams.height = calcCaptionHeight();
            this.mCaption.setLayoutParams(layoutParams);
            measureChildWithMargins(this.mCaption, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (this.mContent != null) {
            if (this.mIsUpDownSplit) {
                measureChildWithMargins(this.mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            } else {
                measureChildWithOutTopMargins(this.mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        // This view always takes exactly the spec sizes, whatever its children measured.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        int x = (int)motionEvent.getX();
        int y = (int)motionEvent.getY();
        if (this.mClickTarget != null) {
            this.mGestureDetector.onTouchEvent(motionEvent);
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                this.mClickTarget = null;
            }
            return true;
        }
        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            // Clears the drag bar's own background; dispatchTouchEvent clears the layout's
            // background on the same events.
            this.mDragBar.setBackgroundColor(Color.TRANSPARENT);
        }
        // A DOWN outside the drag bar rect rejects the gesture.
        if (actionMasked == MotionEvent.ACTION_DOWN && !this.mDragBarRect.contains(x, y)) {
            Log.d(TAG, "Touch point not in mDragBarRect");
            return false;
        } else if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.mHasTriggerActioned = false;
            // While the caption is hidden, a DOWN on the bar is not claimed.
            if (!this.mIsShow) {
                return false;
            }
            Log.d(TAG, "onTouchEvent: MotionEvent.ACTION_DOWN");
            this.mTouchDownX = x;
            this.mTouchDownY = y;
            this.mTouchDownTime = System.currentTimeMillis();
            this.mDragBarLayout.setBackground(this.mDragBarBackground);
            return true;
        } else if (actionMasked == MotionEvent.ACTION_UP) {
            Log.d(TAG, "onTouchEvent: MotionEvent.ACTION_UP");
            return true;
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            // Moves are swallowed until the slop is passed and the trigger has not fired yet. The
            // time check needs at least 1 ms since the down. The flag then blocks repeats until
            // the next DOWN, UP or CANCEL resets it in dispatchTouchEvent.
            if (this.mHasTriggerActioned || !passedSlop(x, y) || System.currentTimeMillis() - this.mTouchDownTime <= 0) {
                return true;
            }
            this.mHasTriggerActioned = true;
            this.mDragBarLayout.setBackgroundColor(Color.TRANSPARENT);
            // Posted so the keyboard is hidden and the action runs after this event finishes
            // dispatching, on a copy, since the event is recycled then. This move returns false.
            final MotionEvent moveEvent = MotionEvent.obtain(motionEvent);
            this.mDragBar.post(new Runnable() {
                public void run() {
                    MiuiSplitScreenCaptionView.this.hideSoftInputMethod();
                    Log.d(MiuiSplitScreenCaptionView.TAG, "onTouchEvent: MotionEvent.ACTION_MOVE onTriggerAction");
                    MiuiSplitScreenCaptionView.this.onTriggerAction(MiuiSplitScreenCaptionView.this.mDragBar, moveEvent);
                    moveEvent.recycle();
                }
            });
            return false;
        } else if (actionMasked != MotionEvent.ACTION_CANCEL) {
            // Any action not handled above is still claimed.
            return true;
        } else {
            Log.d(TAG, "onTouchEvent: MotionEvent.ACTION_UP");
            return true;
        }
    }

    public void removeContentView() {
        super.removeContentView();
        // After the inherited cleanup, the content view is removed and the reference dropped, so a
        // later addView sees only caption and tips.
        if (this.mContent != null) {
            removeView(this.mContent);
            this.mContent = null;
        }
    }

    protected void resetDragBar() {
        // Restores full opacity (255) on the drag bar drawable; a drag bar that is not an
        // ImageView is left as is.
        if (this.mDragBar instanceof ImageView) {
            Drawable drawable = ((ImageView)this.mDragBar).getDrawable();
            if (drawable == null) {
                Log.w(TAG, "reset drag bar failed, cause its drawable is null!");
                return;
            }
            drawable.setAlpha(255);
            Log.d(TAG, "reset drag bar now!");
        }
    }

    public void setPhoneWindow(PhoneWindow phoneWindow, boolean isShow) {
        Drawable drawable;
        Log.i(TAG, "begin setPhoneWindow, isShow = " + isShow);
        this.mOwner = phoneWindow;
        this.mIsShow = isShow;
        this.mDragBar = findViewById(R.id.miui_multiwindow_split_screen_drag_bar);
        // The initial drawable is always the unfocused variant; updateBar switches it on focus
        // later.
        if (MiuiMultiWindowUtils.isPadScreen(getContext())) {
            drawable = getContext().getResources().getDrawable(R.drawable.split_drag_bar_view_normal_pad);
        } else {
            drawable = getContext().getResources().getDrawable(R.drawable.split_drag_bar_view_normal);
        }
        ((ImageView)this.mDragBar).setImageDrawable(drawable);
        this.mDragBarLayout = (ViewGroup)findViewById(R.id.miui_split_screen_drag_bar_layout);
        this.mIsUpDownSplit = isUpDownSplit();
        this.mWindowMode = convertMultModeToSplitMode(getWindowMode());
        // mDecorView is set before resetDragBar and adjustFrameBorder run.
        this.mDecorView = (DecorView)this.mOwner.getDecorView();
        resetDragBar();
        updateCaptionVisibility();
        adjustFrameBorder();
    }
}
