/*
 * A view that draws a stroked arc clockwise from the top, sweeping the clamped percentage callers
 * set. The colour and progress setters store their value and call invalidate, so onDraw repaints
 * with the new value.
 */
package com.miui.mishare.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A transfer's progress as an arc around the device icon.
 */
public class CircleProgress extends View {
    private static final float STROKE_WIDTH = 4f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final RectF mArcBounds = new RectF();
    private float mPercent;

    public CircleProgress(Context context) {
        super(context);
        init();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);
    }

    /**
     * The arc's colour, as a colour resource id.
     */
    public void setProgressColor(int colorResId) {
        mPaint.setColor(getContext().getColor(colorResId));
        invalidate();
    }

    /**
     * Progress from 0 to 100.
     */
    public void setProgressPercent(float percent) {
        // Out-of-range input is clamped: 120 draws a full circle and -5 draws nothing.
        mPercent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc path, so insetting by half its width keeps the whole
        // stroke inside the view.
        float inset = STROKE_WIDTH / 2;
        mArcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees starts at 12 o'clock. For example, 25 percent sweeps 90 degrees, a quarter
        // turn clockwise.
        canvas.drawArc(mArcBounds, -90f, 360f * mPercent / 100f, false, mPaint);
    }
}
