/*
 * Watches the drag started from a view and, once the drag ends, deletes the image entry that was
 * written for it. On ACTION_DRAG_ENDED it posts a message to a handler on the shared drag thread,
 * and that handler deletes the stored URI through the content resolver and then clears it.
 */
package miui.freedrag;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

public class MiuiFreeDragViewDragListener implements View.OnDragListener {
    private static final String TAG = "MiuiFreeDragViewDragListener";
    private static final int MSG_DEL_TARGET_URI = 1;
    private final Context mContext;
    /**
     * Cleared after a successful delete, so any later drag end on the same listener posts nothing.
     */
    private Uri mDeferDelUri;
    private final DelUriHandler mDelUriHandler;

    private final class DelUriHandler extends Handler {

        public DelUriHandler() {
            super(MiuiFreeDragThread.getInstance().getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEL_TARGET_URI:
                    Log.i(TAG, "DelUriHandler received MSG_DEL_TARGET_URI: " + mDeferDelUri);
                    ContentResolver resolver = mContext.getContentResolver();
                    if (resolver != null && mDeferDelUri != null) {
                        resolver.delete(mDeferDelUri, null, null);
                        mDeferDelUri = null;
                    }
                    break;
            }
        }
    }

    public MiuiFreeDragViewDragListener(Context context, Uri uri) {
        mDelUriHandler = new DelUriHandler();
        mContext = context;
        mDeferDelUri = uri;
        Log.i(TAG, "new MiuiFreeDragViewDragListener, uri=" + uri);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // Returning false reports the drop as not consumed by this view; every other
                // action returns true.
                return false;
            case DragEvent.ACTION_DRAG_ENDED:
                Log.i(TAG, "Received DragEvent.ACTION_DRAG_ENDED, uri=" +
                        mDeferDelUri);
                if (mDeferDelUri != null) {
                    Message message = Message.obtain();
                    message.what = MSG_DEL_TARGET_URI;
                    // Deletion waits five seconds after the drag ends, so a receiver that reads
                    // the URI shortly after the drop still finds the entry.
                    mDelUriHandler.sendMessageDelayed(message,
                            5000L);
                }
        }
        return true;
    }
}
