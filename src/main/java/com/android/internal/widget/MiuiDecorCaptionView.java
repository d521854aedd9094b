/*
 * A frame layout for a freeform window's caption that exposes a handler bound to the main looper.
 * Callers use it to post or remove the tip's work on the UI thread.
 */
package com.android.internal.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The caption of a freeform window; it holds the first-use tip.
 */
public class MiuiDecorCaptionView extends FrameLayout {
    /**
     * Each view gets its own handler. Messages posted to it run on the main thread, whichever
     * thread posted them.
     */
    private final Handler mTipHandler = new Handler(Looper.getMainLooper());

    public MiuiDecorCaptionView(Context context) {
        super(context);
    }

    public MiuiDecorCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Handler getTipHandler() {
        return mTipHandler;
    }
}
