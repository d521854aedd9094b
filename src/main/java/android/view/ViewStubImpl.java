/*
 * Forwards view hooks to helpers: WebView checks go to InterceptorProxy, touch events go to
 * MiuiFreeDragHelper, and drops delivered to activities of the two listed packages trigger a
 * drag-and-drop permission request.
 */
package android.view;

import android.app.Activity;
import android.os.Looper;

import java.util.HashSet;

import miui.contentcatcher.InterceptorProxy;
import miui.freedrag.MiuiFreeDragHelper;

public class ViewStubImpl implements IViewStub {

    private static final HashSet<String> REQUEST_DRAG_DROP_PERMISSIONS_LIST = new HashSet();

    static {
        REQUEST_DRAG_DROP_PERMISSIONS_LIST.add("com.tencent.mm");
        REQUEST_DRAG_DROP_PERMISSIONS_LIST.add("com.tencent.mobileqq");
    }

    public boolean checkAndInitWebView(View view, Looper looper) {
        return InterceptorProxy.checkAndInitWebView(view, looper);
    }

    public void dispatchTouchEventToFreeDrag(View view, MotionEvent mv) {
        MiuiFreeDragHelper.dispatchTouchEvent(mv, view);
    }

    public void requestDragAndDropPermissionsIfNeeded(DragEvent event, Activity ac) {
        // Action 3 is DragEvent.ACTION_DROP; any other action, a null activity or an unlisted
        // package leaves the event untouched.
        if (event.mAction == 3 && ac != null && REQUEST_DRAG_DROP_PERMISSIONS_LIST.contains(ac.getPackageName())) {
            ac.requestDragAndDropPermissions(event);
        }
    }
}
