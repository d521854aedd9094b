/*
 * Stand-in for the host framework's hook type android.view.IViewStub.
 */
package android.view;

import android.app.Activity;
import android.os.Looper;

public interface IViewStub {

    default boolean checkAndInitWebView(View view, Looper looper) {
        return false;
    }

    default void dispatchTouchEventToFreeDrag(View view, MotionEvent mv) {
    }

    default void requestDragAndDropPermissionsIfNeeded(DragEvent event, Activity ac) {
    }
}
