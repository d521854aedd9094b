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

/**
 * Overlay holding a tip bubble, inflated on first show. It is centred horizontally and sits above
 * the parent's child at index 1. A tap outside the bubble hides it.
 */
public class OpenCloseTipView extends LinearLayout {
    private static final String TAG = "OpenCloseTipView";
    private int mCurrentOrientaion;
    private final Rect mTipRect = new Rect();
    private View mTipView;

    public OpenCloseTipView(Context context) {
        super(context);
    }

    public OpenCloseTipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public OpenCloseTipView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private float dipToPx(float f) {
        return TypedValue.applyDimension(1, f, getResources().getDisplayMetrics());
    }

    /**
     * Records the orientation so that only an orientation change re-inflates. A re-inflated tip
     * always starts hidden. The layout root must be a FrameLayout.
     */
    private void inflateResource() {
        this.mCurrentOrientaion = getContext().getResources().getConfiguration().orientation;
        removeAllViews();
        Context context = getContext();
        if (MiuiMultiWindowUtils.isPadScreen(context)) {
            inflate(context, R.layout.freeform_open_close_tips_window_pad, this);
        } else {
            inflate(context, R.layout.freeform_open_close_tips_window, this);
        }
        this.mTipView = (FrameLayout) getChildAt(0);
        this.mTipView.setVisibility(8);
        Log.d(TAG, "tipView: " + this.mTipView);
        this.mTipView.findViewById(R.id.action).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                OpenCloseTipView.this.hideTipView();
                ((MiuiDecorCaptionView) OpenCloseTipView.this.getParent()).getTipHandler().post(new Runnable() {
                    public void run() {
                        int firstUseTipConfirmTimes = MiuiFreeFormManager.getFirstUseTipConfirmTimes();
                        int i = firstUseTipConfirmTimes + 1;
                        if (i < 3) {
                            MiuiFreeFormManager.setFirstUseTipConfirmTimes(i);
                        }
                    }
                });
            }
        });
    }

    public void hideTipView() {
        View view = this.mTipView;
        if (view != null && view.getVisibility() == 0) {
            this.mTipView.setVisibility(8);
            Log.d(TAG, "tipview has been hidden");
        }
    }

    /**
     * A tip never shown stays uninflated; only an orientation change re-inflates an existing one.
     */
    protected void onConfigurationChanged(Configuration configuration) {
        if (this.mTipView != null && this.mCurrentOrientaion != configuration.orientation) {
            inflateResource();
            Log.d(TAG, "tipview has been reinflated");
        }
    }

    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        View view = this.mTipView;
        if (view == null || view.getVisibility() == 8) {
            this.mTipRect.setEmpty();
            return;
        }
        int measuredHeight = this.mTipView.getMeasuredHeight();
        int measuredWidth = this.mTipView.getMeasuredWidth();
        int i5;
        if (MiuiMultiWindowUtils.isPadScreen(getContext())) {
            i5 = (int) getResources().getFloat(R.dimen.open_close_tips_margin_bottom_pad);
        } else {
            i5 = (int) getResources().getFloat(R.dimen.open_close_tips_margin_bottom);
        }
        // The parent needs a child at index 1. For a 1000 px tall view, a 120 px tip, an 80 px
        // child and a 16 dp margin at density 2, the top is 1000 − 120 − 80 − 32 = 768. On a 720
        // px width, a 600 px tip starts at x 60.
        int measuredHeight2 = ((i4 - i2) - measuredHeight) - ((ViewGroup) getParent()).getChildAt(1).getMeasuredHeight();
        int dipToPx = (int) dipToPx((float) i5);
        int i6 = measuredHeight2 - dipToPx;
        int i7 = ((i3 - i) - measuredWidth) / 2;
        this.mTipView.layout(i7, i6, i7 + measuredWidth, i6 + measuredHeight);
        this.mTipView.getHitRect(this.mTipRect);
    }

    protected void onMeasure(int i, int i2) {
        View view = this.mTipView;
        if (view != null && view.getVisibility() != 8) {
            measureChildWithMargins(this.mTipView, i, 0, i2, 0);
        }
        setMeasuredDimension(MeasureSpec.getSize(i), MeasureSpec.getSize(i2));
    }

    /**
     * Only downs are handled, and only while the tip is visible; otherwise touches pass on. A down
     * inside the bubble is consumed and keeps it shown. A down outside hides it and is consumed as
     * well.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() != 0) {
            return false;
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        View view = this.mTipView;
        if (view == null || view.getVisibility() != 0) {
            return false;
        }
        try {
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

    /**
     * Inflates lazily on first show.
     */
    public void showTipView() {
        if (this.mTipView == null) {
            inflateResource();
        }
        this.mTipView.setVisibility(0);
        Log.d(TAG, "tipview has been shown");
    }
}
