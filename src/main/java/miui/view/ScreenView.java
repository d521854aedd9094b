/*
 * A FrameLayout whose direct children are counted as its screens.
 */
package miui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A paged container: each child is one screen.
 */
public class ScreenView extends FrameLayout {

    public ScreenView(Context context) {
        super(context);
    }

    public ScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScreenCount() {
        // Every child counts, whatever its visibility.
        return getChildCount();
    }
}
