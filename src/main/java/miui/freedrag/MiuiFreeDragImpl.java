/*
 * Turns a long press on a window's decor view into an image drag. Touches go to a lazily created
 * input listener, which calls back onDragLongPress. performDrag then hit-tests the view tree at
 * the press point, screens the hit with the filter, asks the bitmap handler for an image and hands
 * it to the drag starter. initialize must run first so that mContext is set.
 */
package miui.freedrag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MiuiFreeDragImpl implements IMiuiFreeDragInterface,
        MiuiFreeDragInputListener.DragModeCallback {
    private static final String TAG = "MiuiFreeDragImpl";
    private Context mContext;
    private MiuiFreeDragInputListener mInputEventListener;

    @Override
    public void dispatchTouchEvent(MotionEvent ev, View rootView) {
        // Built on the first touch with whatever mContext holds at that moment, then reused for
        // every later touch.
        if (mInputEventListener == null) {
            mInputEventListener = new MiuiFreeDragInputListener(mContext, this);
        }
        mInputEventListener.dispatchTouchEvent(ev, rootView);
    }

    @Override
    public void initialize(Context context) {
        mContext = context;
        Log.i(TAG, "initialize.");
    }

    /**
     * Collects every leaf view whose bounds contain the point and skips whole subtrees the point
     * misses. Children are visited last to first, so among overlapping siblings the one later in
     * child order is added first.
     */
    private void findTouchViewRecursive(View view, int x, int y, List<View> results) {
        if (!MiuiFreeDragViewUtils.isTouchOnDragView(view, x, y)) {
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                findTouchViewRecursive(group.getChildAt(i), x, y, results);
            }
        } else {
            results.add(view);
        }
    }

    private View findTouchView(View rootView, int x, int y) {
        List<View> results = new ArrayList<>();
        findTouchViewRecursive(rootView, x, y, results);
        Log.i(TAG, "Find view count=" + results.size() + ", results=" + results);
        // A single hit is returned whatever its type. With several hits the loop below picks one,
        // and with no hits the result is null.
        if (results.size() == 1) {
            return results.get(0);
        }

        // Several candidates: take the first ImageView or TextureView.
        for (int i = 0, size = results.size(); i < size; i++) {
            View result = results.get(i);
            if (result instanceof ImageView || result instanceof TextureView) {
                return result;
            }
        }
        return null;
    }

    private void performDrag(PointF point, View rootView) {
        Activity activity = MiuiFreeDragViewUtils.getAttachedActivityInstance(rootView);
        // Only the activity's own decor view is hit-tested; presses reported for any other root
        // view are ignored.
        if (activity == null || rootView != activity.getWindow().getDecorView()) {
            return;
        }

        View targetView = findTouchView(rootView, (int) point.x, (int) point.y);
        Log.i(TAG, "performDrag. Find view: " + targetView);
        if (!MiuiFreeDragFilter.allowDrag(targetView)) {
            return;
        }

        Bitmap image = MiuiFreeDragBitmapHandler.getInstance().getBitmap(targetView);
        Log.i(TAG, "performDrag. Get bitmap: " + image);
        if (image != null) {
            MiuiFreeDragViewImpl.freeDragImage(targetView, mContext, image);
        }
    }

    @Override
    public void onDragLongPress(PointF point, View rootView) {
        Log.i(TAG, "onDragLongPress: point=" + point + ", rootView=" + rootView);
        performDrag(point, rootView);
    }
}
