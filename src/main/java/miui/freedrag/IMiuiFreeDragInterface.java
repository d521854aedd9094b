/*
 * A free-drag handler receives a context through initialize, and each window touch event together
 * with the root view.
 */
package miui.freedrag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags images out of an app's window: sees the window's touches and starts a drag on a long
 * press.
 */
public interface IMiuiFreeDragInterface {

    void dispatchTouchEvent(MotionEvent ev, View rootView);

    void initialize(Context context);
}
