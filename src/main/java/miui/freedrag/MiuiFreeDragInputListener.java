/*
 * Detects a long press that stays still on an activity's decor view. ACTION_DOWN records the point
 * and posts a delayed message to a handler on the shared drag thread. UP, CANCEL or a move beyond
 * the touch slop removes that message and clears the state. If the message fires first, the
 * handler passes the point and decor view to the callback on the drag thread.
 */
package miui.freedrag;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

public class MiuiFreeDragInputListener {
    private static final String TAG = "MiuiFreeDragInputListener";
    private static final int MSG_DRAG_LONG_PRESS = 1;

    private final LongPressHandler mHandler;
    private final DragModeCallback mDragModeCallback;
    private PointF mPoint = null;
    private final float mTouchSlop;

    /**
     * Held weakly so that a closed window's view is not kept alive; mDecorViewForLongClick is a
     * strong copy held only while a press is pending.
     */
    private WeakReference<View> mDecorViewRef;
    private View mDecorViewForLongClick;

    public interface DragModeCallback {
        void onDragLongPress(PointF point, View rootView);
    }

    private final class LongPressHandler extends Handler {
        final MiuiFreeDragInputListener outer;

        public LongPressHandler() {
            super(MiuiFreeDragThread.getInstance().getLooper());
            outer = MiuiFreeDragInputListener.this;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DRAG_LONG_PRESS:
                    try {
                        // cancelEvent nulls this field, so the callback runs only while the press
                        // is still armed.
                        if (outer.mDecorViewForLongClick != null) {
                            PointF point = (PointF) msg.obj;
                            outer.mDragModeCallback.onDragLongPress(point, outer.
                                    mDecorViewForLongClick);
                        }
                    } catch (Exception e) {
                        // Exceptions from the callback are logged and swallowed, so the drag
                        // thread's looper keeps running for later presses.
                        Log.e(TAG, "MSG_DRAG_LONG_PRESS-Exception", e);
                    }
                    break;
            }
        }
    }

    public MiuiFreeDragInputListener(Context context, DragModeCallback callback) {
        mDragModeCallback = callback;
        mHandler = new LongPressHandler();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    private void cancelEvent() {
        mHandler.removeMessages(MSG_DRAG_LONG_PRESS);
        mDecorViewForLongClick = null;
        mPoint = null;
    }

    public void dispatchTouchEvent(MotionEvent ev, View rootView) {
        // A different root view resets the stored down point, so a MOVE for another window is
        // never measured against a point from the previous one.
        if (mDecorViewRef == null || rootView != mDecorViewRef.get()) {
            mDecorViewRef = new WeakReference<>(rootView);
            mPoint = null;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Activity activity = MiuiFreeDragViewUtils.getAttachedActivityInstance(rootView);
                if (activity == null || rootView != activity.getWindow().getDecorView()) {
                    return;
                }

                mPoint = new PointF(ev.getX(), ev.getY());
                mDecorViewForLongClick = mDecorViewRef.get();
                Message message = Message.obtain();
                message.obj = mPoint;
                message.what = MSG_DRAG_LONG_PRESS;
                mHandler.sendMessageDelayed(message, MiuiFreeDragConstants.LONG_PRESS_MILLIS);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelEvent();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 24 px, a down at (100, 100) and a move to (115, 120) are
                // 25 px apart, so the pending press is cancelled.
                if (mPoint != null && (float) Math.hypot(ev.getX() - mPoint.x, ev.getY() - mPoint.y)
                        > mTouchSlop) {
                    cancelEvent();
                }
                break;
        }
    }
}
