/*
 * Gives views press feedback by installing a touch listener that lowers alpha on touch-down and
 * restores it when the touch ends.
 */
package com.miui.mishare.app.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback for share targets.
 */
public class ViewUtils {
    private static final float PRESSED_ALPHA = 0.6f;

    private ViewUtils() {
    }

    /**
     * Dims the view while it is pressed; the touch still reaches its click listener.
     */
    public static void handleTouchOf(View view) {
        // This replaces any touch listener the view already had.
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(PRESSED_ALPHA);
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel restores alpha too, so a touch taken over by a scrolling parent doesn't
                // leave the view dimmed.
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        });
    }
}
