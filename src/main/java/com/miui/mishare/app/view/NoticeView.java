/*
 * A red filled circle. start shows it and runs a repeating alpha animation that is built once and
 * reused. stop cancels that animation, restores full opacity and hides the view.
 */
package com.miui.mishare.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pulsing dot that asks for attention.
 */
public class NoticeView extends View {
    private static final long PULSE_MILLIS = 600;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ObjectAnimator mPulse;

    public NoticeView(Context context) {
        super(context);
        mPaint.setColor(Color.RED);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
    }

    /**
     * Shows the dot and pulses it until stop().
     */
    public void start() {
        setVisibility(VISIBLE);
        if (mPulse == null) {
            // Built on the first start and kept, so repeated starts reuse one animator instead of
            // stacking new ones.
            mPulse = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.3f);
            mPulse.setDuration(PULSE_MILLIS);
            mPulse.setRepeatCount(ValueAnimator.INFINITE);
            // Reverse mode fades from 1 to 0.3 and back, taking 600 ms each way, so one full pulse
            // lasts 1.2 s.
            mPulse.setRepeatMode(ValueAnimator.REVERSE);
        }
        mPulse.start();
    }

    public void stop() {
        if (mPulse != null) {
            mPulse.cancel();
        }
        // Cancelling leaves alpha wherever the pulse had reached, so it is reset to 1 before the
        // view is hidden.
        setAlpha(1f);
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so the centred dot fits inside views that are not
        // square.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
