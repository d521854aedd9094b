/*
 * Shows a one-time tip over a window caption. showTipView inflates the tip lazily, using a pad or
 * phone layout, and inflation always leaves it hidden; an orientation change re-inflates it, which
 * also hides it. onLayout centres the tip horizontally above the parent's second child, and a DOWN
 * outside the tip hides it. The tip's action button hides it and bumps a confirm counter through
 * the parent's tip handler, so the parent must be a MiuiDecorCaptionView with at least two
 * children.
 */
package com.android.internal.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.miui.R;
import android.util.AttributeSet;
import android.util.Log;
import android.util.MiuiMultiWindowUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import miui.app.MiuiFreeFormManager;

public class OpenCloseTipView extends LinearLayout {
    private static final String TAG = "OpenCloseTipView";
    /**
     * Orientation recorded at the last inflation and compared in onConfigurationChanged.
     */
    private int mCurrentOrientaion;
    /**
     * Empty whenever the tip is absent or GONE; otherwise the tip's hit rect from the last layout.
     */
    private final Rect mTipRect = new Rect();
    private View mTipView;

    public OpenCloseTipView(Context context) {
        super(context);
    }

    public OpenCloseTipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public OpenCloseTipView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    private void inflateResource() {
        this.mCurrentOrientaion = getContext().getResources().getConfiguration().orientation;
        // Clearing first makes a re-inflation replace the old tip, keeping the tip as child 0.
        removeAllViews();
        Context context = getContext();
        if (MiuiMultiWindowUtils.isPadScreen(context)) {
            inflate(context, R.layout.freeform_open_close_tips_window_pad, this);
        } else {
            inflate(context, R.layout.freeform_open_close_tips_window, this);
        }
        this.mTipView = (FrameLayout) getChildAt(0);
        this.mTipView.setVisibility(View.GONE);
        Log.d(TAG, "tipView: " + this.mTipView);
        this.mTipView.findViewById(R.id.action).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                OpenCloseTipView.this.hideTipView();
                ((MiuiDecorCaptionView) OpenCloseTipView.this.getParent()).getTipHandler().post(new Runnable() {
                    public void run() {
                        int confirmTimes = MiuiFreeFormManager.getFirstUseTipConfirmTimes() + 1;
                        if (confirmTimes < 3) {
                            MiuiFreeFormManager.setFirstUseTipConfirmTimes(confirmTimes);
                        }
                    }
                });
            }
        });
    }

    public void hideTipView() {
        if (this.mTipView != null && this.mTipView.getVisibility() == View.VISIBLE) {
            this.mTipView.setVisibility(View.GONE);
            Log.d(TAG, "tipview has been hidden");
        }
    }

    protected void onConfigurationChanged(Configuration configuration) {
        // Re-inflates only if the tip was ever inflated and the orientation really changed.
        if (this.mTipView != null && this.mCurrentOrientaion != configuration.orientation) {
            inflateResource();
            Log.d(TAG, "tipview has been reinflated");
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.mTipView == null || this.mTipView.getVisibility() == View.GONE) {
            this.mTipRect.setEmpty();
            return;
        }
        int measuredHeight = this.mTipView.getMeasuredHeight();
        int measuredWidth = this.mTipView.getMeasuredWidth();
        int marginBottom;
        if (MiuiMultiWindowUtils.isPadScreen(getContext())) {
            // The dimension is read as a float, truncated to int and then converted as dp below.
            marginBottom = (int) getResources().getFloat(R.dimen.open_close_tips_margin_bottom_pad);
        } else {
            marginBottom = (int) getResources().getFloat(R.dimen.open_close_tips_margin_bottom);
        }
        // Worked numbers: height 1000, tip 100 and sibling 80 give 820 of space. A 10 dp margin at
        // density 2 is 20 px, so the tip top is 800; with width 600 and tip width 400, the left
        // edge is 100.
        int spaceAbove = ((bottom - top) - measuredHeight) - ((ViewGroup) getParent()).getChildAt(1).getMeasuredHeight();
        int tipTop = spaceAbove - (int) dipToPx(marginBottom);
        int tipLeft = ((right - left) - measuredWidth) / 2;
        this.mTipView.layout(tipLeft, tipTop, tipLeft + measuredWidth, tipTop + measuredHeight);
        // Records the tip's bounds in this view's coordinates for the touch test.
        this.mTipView.getHitRect(this.mTipRect);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.mTipView != null && this.mTipView.getVisibility() != View.GONE) {
            // A GONE tip is not measured, and this view always takes the spec sizes.
            measureChildWithMargins(this.mTipView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only a DOWN is considered; returning false for anything else means this view does not
        // receive the rest of a gesture.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        if (this.mTipView == null || this.mTipView.getVisibility() != View.VISIBLE) {
            return false;
        }
        try {
            // A DOWN inside the tip is consumed and leaves it shown; a DOWN outside hides it and
            // is consumed too.
            if (!this.mTipRect.contains(x, y)) {
                hideTipView();
                Log.d(TAG, "tipview is hidden because of touch in freeform window");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showTipView() {
        if (this.mTipView == null) {
            // The first show inflates the tip, and every show then makes it visible.
            inflateResource();
        }
        this.mTipView.setVisibility(View.VISIBLE);
        Log.d(TAG, "tipview has been shown");
    }
}
