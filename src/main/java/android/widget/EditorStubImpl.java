/*
 * Forwards text-handle position changes from a TextView to the current input method as private
 * commands. EditorStubImpl hands each insertion or selection callback to a nested listener created
 * in init, which keeps per-handle visibility and rectangle state in HandleData objects. The
 * listener filters callbacks so that only real moves of visible handles and changes in overall
 * visibility produce a message. It then packs a status code and the handle rectangles into a
 * Bundle sent through InputMethodManager. init must run before any position callback, since the
 * listener field stays null until then.
 */
package android.widget;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class EditorStubImpl implements EditorStub {

    private static final String TAG = EditorStubImpl.class.getSimpleName();
    private static final boolean DEBUG = true;
    private MiuiHandWritingHandlePositionListener mMiuiHandWritingHandlePositionListener;

    @Override
    public void init(TextView textView) {
        mMiuiHandWritingHandlePositionListener = new MiuiHandWritingHandlePositionListener(textView);
    }

    @Override
    public void insertionHandlePositionChanged(int type, RectF rectF) {
        mMiuiHandWritingHandlePositionListener.insertionHandlePositionChanged(type, rectF);
    }

    /**
     * Always true, so callers are told to deliver handle positions every time.
     */
    @Override
    public boolean needSendHandlePosition() {
        return true;
    }

    @Override
    public void selectionHandlePositionChanged(boolean isStart, int type, RectF rectF) {
        mMiuiHandWritingHandlePositionListener.selectionHandlePositionChanged(isStart, type, rectF);
    }

    private static class MiuiHandWritingHandlePositionListener {

        /**
         * Callback type codes; getStatus maps 0, 1 and 2 to the matching insertion or selection
         * status, and any other value to -1.
         */
        public static final int TYPE_SHOW = 0;
        public static final int TYPE_MOVE = 1;
        public static final int TYPE_HIDE = 2;
        private static final String ACTION_HANDLE_VIEW_APP = "ACTION_HANDLE_VIEW_APP";
        private static final String HANDLE_KEY_VIEW_STATUS = "HANDLE_KEY_VIEW_STATUS";
        private static final String HANDLE_KEY_VIEW_RECT = "HANDLE_KEY_VIEW_RECT";
        /**
         * Status values sent under HANDLE_KEY_VIEW_STATUS: 1 to 3 for the single insertion handle,
         * 4 to 6 for the selection pair.
         */
        public static final int INSERT_HANDLE_VIEW_SHOW = 1;
        public static final int INSERT_HANDLE_VIEW_MOVE = 2;
        public static final int INSERT_HANDLE_VIEW_HIDE = 3;
        public static final int SELECT_HANDLE_VIEW_SHOW = 4;
        public static final int SELECT_HANDLE_VIEW_MOVE = 5;
        public static final int SELECT_HANDLE_VIEW_HIDE = 6;
        private final TextView mTextView;
        private final InputMethodManager mInputMethodManager;
        /**
         * Reused as the rectangle payload of each message; their contents are overwritten from the
         * handle data before every send.
         */
        private final ArrayList<RectF> mInsertionSendData = new ArrayList<>(1);
        private final ArrayList<RectF> mSelectionSendData = new ArrayList<>(2);
        /**
         * One slot for the insertion cursor handle, two for the selection start (index 0) and end
         * (index 1).
         */
        private final ArrayList<HandleData> mInsertionHandleData = new ArrayList<>(1);
        private final ArrayList<HandleData> mSelectionHandleData = new ArrayList<>(2);

        {
            // Seeds the handle slots, then fills the send lists with each handle's own position
            // object followed by extra empty rectangles.
            mInsertionHandleData.add(new HandleData());
            mSelectionHandleData.add(new HandleData());
            mSelectionHandleData.add(new HandleData());
            mInsertionSendData.add(mInsertionHandleData.get(0).mPosition);
            mSelectionSendData.add(mSelectionHandleData.get(0).mPosition);
            mSelectionSendData.add(mSelectionHandleData.get(1).mPosition);
            mInsertionSendData.add(new RectF());
            mSelectionSendData.add(new RectF());
            mSelectionSendData.add(new RectF());

        }

        public MiuiHandWritingHandlePositionListener(TextView textview) {
            mTextView = textview;
            mInputMethodManager =
                    (InputMethodManager)
                            textview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        /**
         * Copies the four edges field by field, so the destination keeps its own object; a null on
         * either side makes this a no-op, leaving a stored position unchanged when a callback
         * passes null.
         */
        private static <T extends RectF> void copyRect(T paramT, T paramT2) {
            if ((paramT == null) || (paramT2 == null)) {
                return;
            }
            paramT2.top = paramT.top;
            paramT2.bottom = paramT.bottom;
            paramT2.left = paramT.left;
            paramT2.right = paramT.right;
        }

        private static void copyRectFListFromHandleData(
                List<HandleData> paramList1, List<RectF> paramList2) {
            // When the sizes differ, the destination is rebuilt with one fresh rectangle per
            // handle, so the copy loop below can index both lists in step.
            if (paramList1.size() != paramList2.size()) {
                Log.w(TAG, "Two list size not equals,try recover it");
                paramList2.clear();
                for (int i = 0; i < paramList1.size(); i++) {
                    paramList2.add(new RectF());
                }
            }
            for (int k = 0; k < paramList1.size(); k++) {
                copyRect((paramList1.get(k)).mPosition, paramList2.get(k));
            }
        }

        /**
         * For example (true, 1) gives SELECT_HANDLE_VIEW_MOVE, 5, and (false, 2) gives
         * INSERT_HANDLE_VIEW_HIDE, 3.
         */
        private static int getStatus(boolean isMultiHandle, int type) {
            if (isMultiHandle) {
                switch (type) {
                    case 0:
                        return MiuiHandWritingHandlePositionListener.SELECT_HANDLE_VIEW_SHOW;
                    case 1:
                        return MiuiHandWritingHandlePositionListener.SELECT_HANDLE_VIEW_MOVE;
                    case 2:
                        return MiuiHandWritingHandlePositionListener.SELECT_HANDLE_VIEW_HIDE;
                }
                return -1;
            }
            switch (type) {
                case 0:
                    return MiuiHandWritingHandlePositionListener.INSERT_HANDLE_VIEW_SHOW;
                case 1:
                    return MiuiHandWritingHandlePositionListener.INSERT_HANDLE_VIEW_MOVE;
                case 2:
                    return MiuiHandWritingHandlePositionListener.INSERT_HANDLE_VIEW_HIDE;
            }
            return -1;
        }

        private void notifyInputMethodService(boolean isMultiHandle, int type) {
            Bundle bundle = new Bundle();
            int status = getStatus(isMultiHandle, type);
            ArrayList<HandleData> handle =
                    isMultiHandle ? this.mSelectionHandleData : this.mInsertionHandleData;
            ArrayList<RectF> rectF =
                    isMultiHandle ? this.mSelectionSendData : this.mInsertionSendData;
            // Refreshes the send list from the stored positions just before packing, so the
            // message carries the rectangles set by the latest copyRect calls.
            copyRectFListFromHandleData(handle, rectF);
            bundle.putInt(HANDLE_KEY_VIEW_STATUS, status);
            bundle.putParcelableArrayList(HANDLE_KEY_VIEW_RECT, rectF);
            if (DEBUG) {
                Log.d(
                        TAG,
                        "isMultiHandle = "
                                + isMultiHandle
                                + ", status = "
                                + status
                                + ", sendData = "
                                + rectF);
            }
            // Delivered as an app private command with action ACTION_HANDLE_VIEW_APP, tied to
            // mTextView.
            mInputMethodManager.sendAppPrivateCommand(
                    mTextView, ACTION_HANDLE_VIEW_APP, bundle);
        }

        public void insertionHandlePositionChanged(int type, RectF rectF) {
            if (DEBUG) {
                Log.d(
                        TAG,
                        "Type = "
                                + type
                                + ", RectF = "
                                + rectF
                                + ", mInsertionHandleData = "
                                + mInsertionHandleData);
            }
            HandleData handleData = mInsertionHandleData.get(0);
            // A move is reported only while the handle is shown and its rectangle actually
            // changed; otherwise the callback is dropped without updating the stored position.
            if (type == 1) {
                if (!handleData.mPosition.equals(rectF) && handleData.mIsShow) {
                    copyRect(rectF, handleData.mPosition);
                    notifyInputMethodService(false, type);
                }
                return;
            }
            // Any type other than 0 counts as hidden here. A message goes out only when this flips
            // the stored visibility: a hidden handle receiving type 0 sends status 1, while a
            // repeated type 0 only updates the rectangle.
            final boolean isShow = type == 0;
            copyRect(rectF, handleData.mPosition);
            if ((isShow != handleData.mIsShow)) {
                notifyInputMethodService(false, type);
            }
            // Stored after notifying, so the comparison above sees the previous state.
            handleData.mIsShow = isShow;
        }

        public void selectionHandlePositionChanged(boolean isStart, int type, RectF rectF) {
            if (DEBUG) {
                Log.d(
                        TAG,
                        "isStartHandle = "
                                + isStart
                                + ", Type = "
                                + type
                                + ", RectF = "
                                + rectF
                                + ", mSelectionHandleData = "
                                + this.mSelectionHandleData);
            }
            HandleData handleData1 = mSelectionHandleData.get(0);
            HandleData handleData2 = mSelectionHandleData.get(1);
            // The handle this callback refers to: isStart picks index 0, otherwise index 1.
            HandleData handleData3 = isStart ? handleData1 : handleData2;
            // Moves are reported only while both selection handles are shown and the moved
            // handle's rectangle differs from the stored one.
            if (type == 1) {
                if (!(handleData3.mPosition.equals(rectF))
                        && ((handleData1.mIsShow) && (handleData2.mIsShow))) {
                    copyRect(rectF, handleData3.mPosition);
                    notifyInputMethodService(true, type);
                }
                return;
            }
            final boolean show = type == 0;
            copyRect(rectF, handleData3.mPosition);
            // Reports a show or hide only when it changes this handle and the pair's flags
            // currently differ. Trace: with both hidden, start shows while the flags are equal, so
            // nothing is sent; end then shows, true differs from false and the flags differ, so
            // status 4 is sent. Hiding start and then end sends status 6 only on the second call.
            if ((((show == handleData3.mIsShow)
                            || (handleData1.mIsShow == handleData2.mIsShow)))) {
            } else {
                notifyInputMethodService(true, type);
            }
            // Updated after the check, so the test above compares against the old flags.
            handleData3.mIsShow = show;
        }
    }

    /**
     * Per-handle state: whether it is currently shown and its last known rectangle.
     */
    private static class HandleData {

        boolean mIsShow;
        /**
         * Allocated once and changed in place through copyRect; the initializer places these same
         * objects in the send lists.
         */
        RectF mPosition = new RectF();

        /**
         * Used by the debug logs that print the handle lists.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("HandleData{");
            sb.append("mIsShow=").append(mIsShow);
            sb.append(", mPosition=").append(mPosition);
            sb.append('}');
            return sb.toString();
        }
    }
}
