/*
 * Stand-in for the host framework's caption base view (Android 15 dropped it from its own
 * framework).
 */
package com.android.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class DecorCaptionView extends ViewGroup {

    public DecorCaptionView(Context context) {
        super(context);
    }

    public DecorCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecorCaptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
