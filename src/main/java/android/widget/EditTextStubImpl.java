/*
 * Lets an input method drive handwriting edits inside an EditText through private commands, and
 * lets an accessibility click place the cursor. Gesture bundles arrive point by point: each point
 * is converted from screen to view coordinates and added to a smoothed path, and the path is
 * clipped against per-line text rectangles to grow a selection range. Move events preview that
 * range as a gray span or a selection, and the up event deletes, selects or places the cursor. The
 * outcome, line rectangles and any cursor rectangle are then written into the same bundle and sent
 * back to the input method. All per-gesture state lives in the helper and is rebuilt whenever a
 * new gesture id arrives, so events of one gesture must arrive in order.
 */
package android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards every call to one helper instance, so init must run before the other two methods, which
 * dereference the helper it creates.
 */
public class EditTextStubImpl implements EditTextStub {
    private static final String TAG = EditTextStubImpl.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Created by init and used by both forwarding methods; it is null until init has run.
     */
    private MiuiHandwritingEditTextHelper mMiuiHandwritingEditTextHelper;

    @Override
    public void init(Context context, EditText editText) {
        mMiuiHandwritingEditTextHelper = new MiuiHandwritingEditTextHelper(context, editText);
    }

    @Override
    public boolean needInterceptPrivateCommand(String action, Bundle data) {
        // A true result means the command was consumed here and the caller should not handle it
        // further.
        return mMiuiHandwritingEditTextHelper.needInterceptPrivateCommand(action, data);
    }

    @Override
    public void afterPerformAccessibilityActionClick(final Bundle extraData) {
        mMiuiHandwritingEditTextHelper.afterPerformAccessibilityActionClick(extraData);
    }

    /**
     * Keeps the state of the gesture in progress between private commands, so one instance must
     * serve one EditText for a gesture's whole life.
     */
    static class MiuiHandwritingEditTextHelper {
        // Private command actions exchanged with the IME
        private static final String ACTION_PRIVATE_COMMAND_IME = "ACTION_PRIVATE_COMMAND_IME";
        /**
         * Action used when this side sends the result bundle back to the input method.
         */
        private static final String ACTION_PRIVATE_COMMAND_APP = "ACTION_PRIVATE_COMMAND_APP";
        // The extra of gesture data
        private static final String BUNDLE_CUSTOM_TYPE = "BUNDLE_CUSTOM_TYPE";
        /**
         * These keys are read from the incoming bundle, and the result keys are written into that
         * same bundle before it is returned.
         */
        private static final String GESTURE_KEY_ID = "GESTURE_KEY_ID";
        private static final String GESTURE_KEY_POSITIVE_POINT = "GESTURE_KEY_POSITIVE_POINT";
        private static final String GESTURE_KEY_RAW_POINT = "GESTURE_KEY_RAW_POINT";
        private static final String GESTURE_KEY_WINDOW_SCALE = "GESTURE_KEY_WINDOW_SCALE";
        private static final String GESTURE_KEY_WINDOW_RECT = "GESTURE_KEY_WINDOW_RECT";
        private static final String GESTURE_KEY_GESTURE_TYPE = "GESTURE_KEY_GESTURE_TYPE";
        private static final String GESTURE_KEY_EVENT_TYPE = "GESTURE_KEY_EVENT_TYPE";
        private static final String GESTURE_KEY_RESULT_STATUS = "GESTURE_KEY_RESULT_STATUS";
        private static final String GESTURE_KEY_RESULT_CURSOR = "GESTURE_KEY_RESULT_CURSOR";
        private static final String GESTURE_KEY_SELECT_START = "GESTURE_KEY_SELECT_START";
        private static final String GESTURE_KEY_SELECT_END = "GESTURE_KEY_SELECT_END";
        private static final String GESTURE_TYPE_ACCESSIBILITY_TYPE = "GESTURE_TYPE_ACCESSIBILITY_TYPE";
        // for accessibility click
        private static final String ACCESSIBILITY_ACTION_CLICK_POINT = "ACCESSIBILITY_ACTION_CLICK_POINT";

        // for ime
        private static final int BUNDLE_CUSTOM_TYPE_GESTURE = 1;
        private static final int BUNDLE_CUSTOM_TYPE_ERASER = 2;

        // support gesture type
        private static final int TYPE_UNKNOWN = 0;
        private static final int TYPE_ERASER_RECT = 1;
        private static final int TYPE_SELECT_CIRCLE = 2;
        private static final int TYPE_INSERT_SPACE_LINE_DOWN = 3;
        private static final int TYPE_INSERT_SPACE_LINE_UP = 4;
        private static final int TYPE_INSERT_TEXT_LINE_DOWN = 5;
        private static final int TYPE_INSERT_TEXT_LINE_UP = 6;
        private static final int TYPE_KEY_ENTER = 7;
        private static final int TYPE_KEY_TAB = 8;
        private static final int TYPE_SELECT_RECT = 9;
        private static final int TYPE_SELECT_CURVE = 10;
        private static final int TYPE_SELECT_LINE = 11;

        // graySpan bg color.
        private static final int DELETE_BACKGROUND_COLOR = Color.parseColor("#E6E6E6");
        /**
         * Fraction of a line's height that a clipped gesture region must cover vertically to count
         * in multi-line mode; isCanSelect allows a slack of one minus this value on each edge.
         */
        private static final float SELECT_THRESHOLD = 0.67F;
        private final EditText mEditText;
        /**
         * Channel used by sendBundle to return results to the input method.
         */
        private final InputMethodManager mInputMethodManager;
        // list of rect for every line
        private List<RectF> mLineRectFs;
        /**
         * Subset of mLineRectFs whose rectangles meet the gesture bounds on the current event,
         * rebuilt by computeAllCanIntersectRectF.
         */
        private List<RectF> mCanIntersectRectFs;
        /**
         * Gesture path in unscaled view coordinates, started with moveTo on a new gesture id and
         * extended on each later event of the same id.
         */
        private Path mGesturePath;
        /**
         * Receives the part of the gesture path clipped to one line, inside checkIntersect.
         */
        private Region mCutRegion;
        /**
         * Clip region for one line rectangle, truncated to whole pixels.
         */
        private Region mCutTempRegion;
        /**
         * Bounds of mGesturePath, recomputed after every appended point and used to pick candidate
         * lines.
         */
        private RectF mGesturePathBounds;
        /**
         * Integer bounds of the clipped region; mCutResultRectF is its float copy and is also
         * reused by getSelection.
         */
        private Rect mCutResultRect;
        private RectF mCutResultRectF;
        /**
         * Character range covered by the gesture so far; -1 means nothing has been hit yet. The
         * start only moves down and the end only moves up within one gesture, unless resetStatus
         * clears them.
         */
        private int mGestureSelectionStart;
        private int mGestureSelectionEnd;
        /**
         * Selection captured when the gesture began, restored by resetStatus when the gesture
         * spreads over several lines.
         */
        private int mBeforeGestureSelectionStart;
        private int mBeforeGestureSelectionEnd;
        /**
         * Single reusable span; calling setSpan again with this same object moves it instead of
         * adding a second highlight.
         */
        private BackgroundColorSpan mGraySpan;
        /**
         * Previous point of the gesture, used as the control point of the next quadratic segment.
         */
        private PointF mPrePointF;
        /**
         * Id of the gesture in progress; a different incoming id starts a new path and resets all
         * gesture state.
         */
        private long mLastGestureId;
        /**
         * Screen position of the EditText captured at gesture start (or at an accessibility
         * click); offsetPointF and the screen conversions rely on it having been filled first.
         */
        private int[] mLocationInScreen;
        /**
         * Sticky kind of the gesture: once a move has been treated as erase or select, later
         * events keep that behavior even when the input method reports another type.
         */
        private int mLastGestureType;
        /**
         * Used for getting width text and find last char when select char is invisible.
         */
        private TextPaint mTextPaint;
        /**
         * Turns true the first time a gesture touches more than one candidate line, and stays true
         * until the next gesture id. While it is true, a line only counts if isCanSelect accepts
         * it.
         */
        private boolean mIsMultiLine = false;
        // 用来维护textview在屏幕中的rect
        private final ArrayList<RectF> mTextRectFOnScreen;

        /**
         * mLocationInScreen, the path and the region objects are created lazily on first use
         * rather than here.
         */
        public MiuiHandwritingEditTextHelper(Context context, EditText editText) {
            mEditText = editText;
            mInputMethodManager = context.getSystemService(InputMethodManager.class);
            mTextRectFOnScreen = new ArrayList<>();
        }

        protected boolean needInterceptPrivateCommand(String action, Bundle data) {
            // Any command with this action and a non-null bundle is consumed, including one whose
            // custom type matches neither branch.
            if (data != null && ACTION_PRIVATE_COMMAND_IME.equals(action)) {
                // An empty field is consumed without sending any reply bundle.
                if (mEditText.getText() == null || mEditText.getText().length() == 0) {
                    // has no text, no need to handle gesture input.
                    return true;
                }
                int customType = data.getInt(BUNDLE_CUSTOM_TYPE);
                if (customType == BUNDLE_CUSTOM_TYPE_GESTURE) {
                    processCustomTypeGesture(data);
                } else if (customType == BUNDLE_CUSTOM_TYPE_ERASER) {
                    // The eraser branch only updates the highlight and sends nothing back, unlike
                    // the gesture branch.
                    processCustomTypeEraser(data);
                }
                return true;
            }
            return false;
        }

        /**
         * service accessibility apps request.
         *
         * @param extraData 透传数据
         */
        protected void afterPerformAccessibilityActionClick(final Bundle extraData) {
            // Places the cursor at an on-screen point sent by an accessibility service. The view's
            // screen location is refreshed first because offsetPointF subtracts it.
            if (extraData == null) {
                return;
            }
            PointF pointF = (PointF) extraData.get(ACCESSIBILITY_ACTION_CLICK_POINT);
            float windowScale = extraData.getFloat(GESTURE_KEY_WINDOW_SCALE);
            // When the rect is absent, offsetPointF skips the window-scale step and applies only
            // the view offset and view scale.
            RectF rectF = (RectF) extraData.get(GESTURE_KEY_WINDOW_RECT);
            if (pointF == null) {
                return;
            }
            if (mLocationInScreen == null) {
                mLocationInScreen = new int[2];
            }
            mEditText.getLocationOnScreen(mLocationInScreen);
            offsetPointF(pointF, windowScale, rectF);
            // getOffsetForPosition maps the converted view coordinates to a character offset; -1
            // means no offset was found, and the cursor is left unchanged.
            int selection = mEditText.getOffsetForPosition(pointF.x, pointF.y);
            if (selection == -1) {
                return;
            }
            mEditText.setSelection(selection);
            mEditText.setCursorVisible(true);
        }

        /**
         * processCustomTypeEraser. 显示灰色区域
         *
         * @param data data
         */
        private void processCustomTypeEraser(Bundle data) {
            // Shows the range the input method has already computed, for example start 3 and end 8
            // in a 20-character field; for any other event type the call only clears the old
            // highlight.
            int eventType = data.getInt(GESTURE_KEY_EVENT_TYPE);
            // 先清除灰色区域
            clearGestureSpan();
            // event type 2 is a gesture move
            if (eventType == 2) {
                int start = data.getInt(GESTURE_KEY_SELECT_START);
                int end = data.getInt(GESTURE_KEY_SELECT_END);
                int editLength = mEditText.length();
                // Rejects empty, reversed or out-of-range ranges, so setSpan never gets offsets
                // beyond the text.
                if (start >= 0 && end > start && start < editLength && end <= editLength) {
                    createGraySpanIfNeeded();
                    mEditText.getEditableText().setSpan(mGraySpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        /**
         * processCustomTypeGesture.
         * <p>在ACTION_MOVE事件中，只计算OffsetForPosition，在UP中才进行删除操作<p/>
         *
         * @param data data
         */
        private void processCustomTypeGesture(Bundle data) {
            // Each call handles one event of a gesture: it extends the path, recomputes the hit
            // range, acts according to the event type, and always replies with the status and line
            // rectangles.
            long nowGestureId = data.getLong(GESTURE_KEY_ID);
            // Both points arrive in screen coordinates and are converted in place by offsetPointF
            // before use.
            PointF selectPoint = data.getParcelable(GESTURE_KEY_RAW_POINT);
            int eventType = data.getInt(GESTURE_KEY_EVENT_TYPE);
            float windowScale = data.getFloat(GESTURE_KEY_WINDOW_SCALE);
            RectF windowRect = data.getParcelable(GESTURE_KEY_WINDOW_RECT);
            int gestureType = data.getInt(GESTURE_KEY_GESTURE_TYPE);
            // This must run before the rest, because it creates mGesturePath on the first gesture
            // and refreshes mGesturePathBounds and the line rectangles.
            updateGesturePath(nowGestureId, selectPoint, eventType, windowScale, windowRect);
            // the first rect is the bounds of the gesture path
            mTextRectFOnScreen.clear();
            // The reply list is rebuilt on every event; slot 0 holds the path bounds and
            // getTextRectFOnScreen appends one rectangle per line after it. If there are no line
            // rectangles, slot 0 stays in view coordinates.
            mTextRectFOnScreen.add(new RectF());
            mGesturePath.computeBounds(mTextRectFOnScreen.get(0), false);
            // checkIntersect updates mGestureSelectionStart and mGestureSelectionEnd, which the
            // move and up handlers then read.
            checkIntersect();
            if (DEBUG) {
                Log.d(TAG, "eventType: " + eventType + ", gestureType: "
                        + gestureTypeToString(gestureType));
            }
            // Event types other than move and up leave this false, so the input method still gets
            // a reply with a failed status.
            boolean succeed = false;
            // event type 2 is a gesture move, 1 is a gesture up
            if (eventType == 2) {
                succeed = processCustomTypeGestureMove(gestureType);
            } else if (eventType == 1) {
                succeed = processCustomTypeGestureUp(data, windowScale, windowRect, gestureType);
            }
            getTextRectFOnScreen(windowScale, windowRect);
            // The reply carries the same bundle, now holding the result rectangles, the status
            // and, for some insert gestures, the cursor rectangle.
            data.putParcelableArrayList("GESTURE_KEY_RESULT_TEXT_RECT", mTextRectFOnScreen);
            if (DEBUG) {
                Log.d(TAG, "Gesture process result " + (succeed ? "success" : "fail"));
            }
            data.putBoolean(GESTURE_KEY_RESULT_STATUS, succeed);
            sendBundle(data);
        }

        /**
         * update mGesturePath and mGesturePathBounds when gesture move and transfer the point to window.
         *
         * @param nowGestureId 手势id，用于判断新的手势开始
         * @param selectPoint  当前点
         * @param eventType    事件类型
         * @param windowScale  窗口缩放比率
         * @param windowRect   窗口在屏幕中的rect
         */
        private void updateGesturePath(long nowGestureId, PointF selectPoint, int eventType, float windowScale,
                                       RectF windowRect) {
            // Points of the current gesture extend the path; a new id resets everything.
            if (nowGestureId == mLastGestureId) {
                offsetPointF(selectPoint, windowScale, windowRect);
                // 截取部分路径用于上屏选中状态和文本变灰状态
                mGesturePath.quadTo(mPrePointF.x, mPrePointF.y, (mPrePointF.x + selectPoint.x) / 2,
                        (mPrePointF.y + selectPoint.y) / 2);
                // event type 1 is a gesture up
                if (eventType == 1) {
                    // The midpoint scheme stops short of the last point, so the up event draws a
                    // straight line to reach it.
                    mGesturePath.lineTo(selectPoint.x, selectPoint.y);
                }
                mPrePointF = selectPoint;
                // 获取path的边界
                mGesturePath.computeBounds(mGesturePathBounds, false);
            } else {
                if (mLocationInScreen == null) {
                    mLocationInScreen = new int[2];
                }
                // Captured once per gesture; later points of the same gesture reuse this location
                // even if the view moves meanwhile.
                mEditText.getLocationOnScreen(mLocationInScreen);
                // 重新初始化参数状态
                if (mGesturePath == null) {
                    mGesturePath = new Path();
                    mGesturePathBounds = new RectF();
                } else {
                    mGesturePath.reset();
                    mGesturePathBounds.setEmpty();
                }
                offsetPointF(selectPoint, windowScale, windowRect);
                mGesturePath.moveTo(selectPoint.x, selectPoint.y);

                // Line rectangles are snapshotted at gesture start with the current scroll, and
                // reused for the whole gesture.
                initLineRectFs();
                mGestureSelectionStart = -1;
                mGestureSelectionEnd = -1;
                mLastGestureType = TYPE_UNKNOWN;
                mPrePointF = selectPoint;
                mLastGestureId = nowGestureId;
                mIsMultiLine = false;
                // Saved so that resetStatus can put back the selection the user had before the
                // gesture began.
                mBeforeGestureSelectionStart = mEditText.getSelectionStart();
                mBeforeGestureSelectionEnd = mEditText.getSelectionEnd();
            }

        }

        /**
         * Previews the move state without changing the text. It returns false only when no valid
         * range has been hit yet, and true otherwise, even when the type is neither erase nor
         * select.
         */
        private boolean processCustomTypeGestureMove(int gestureType) {
            // A range with start equal to end passes this check, whereas the up handler requires
            // start to be below end.
            if (mGestureSelectionStart > mGestureSelectionEnd || mGestureSelectionStart == -1) {
                // 无效的手势
                return false;
            } else if (isEraserType(gestureType) || isEraserType(mLastGestureType)) {
                // 需要先清除部分手势的灰色，比如滑动幅度较大，比如上次和这次是删除
                clearGestureSpan();
                // Clearing and re-adding the span keeps the highlight matched to the latest range,
                // which can only grow within a gesture.
                createGraySpanIfNeeded();
                mEditText.getEditableText().setSpan(mGraySpan, mGestureSelectionStart, mGestureSelectionEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 在UP时才做真正的删除操作
                mEditText.setSelection(mGestureSelectionStart, mGestureSelectionEnd);
                // Representative values that record which branch ran, so later events with an
                // unclassified type follow the same branch.
                mLastGestureType = TYPE_ERASER_RECT;
            } else if (isSelectType(gestureType) || isSelectType(mLastGestureType)) {
                mEditText.setSelection(mGestureSelectionStart, mGestureSelectionEnd);
                mLastGestureType = TYPE_SELECT_CIRCLE;
            }
            return true;
        }

        /**
         * Insert gestures skip the range check entirely. Erase and select gestures need a
         * non-empty range before they delete the text or select it.
         */
        private boolean processCustomTypeGestureUp(Bundle data,float windowScale,RectF windowRect,int gestureType) {
            if (isInsertType(gestureType)) {
                return processCustomTypeGestureUpInsert(data, windowScale, windowRect, gestureType);
            } else {
                if (mGestureSelectionStart >= mGestureSelectionEnd || mGestureSelectionStart == -1) {
                    // 无效的手势
                    return false;
                } else if (isEraserType(gestureType) || isEraserType(mLastGestureType)) {
                    // delete the text and fix selection
                    clearGestureSpan();
                    // The gray span is cleared before deleting, so no highlight is left behind on
                    // the text that remains.
                    mEditText.getEditableText().delete(mGestureSelectionStart, mGestureSelectionEnd);
                    int length = mEditText.getText().length();
                    if (mGestureSelectionStart > length) {
                        mGestureSelectionStart = length;
                    }
                    // After deleting, the cursor collapses to where the removed range began.
                    mEditText.setSelection(mGestureSelectionStart, mGestureSelectionStart);
                } else if (isSelectType(gestureType) || isSelectType(mLastGestureType)) {
                    mEditText.setSelection(mGestureSelectionStart, mGestureSelectionEnd);
                    // 启动CAB bar
                    mEditText.getEditorForTesting().startSelectionActionModeAsync(false);
                }
            }
            return true;
        }

        /**
         * 处理插入手势，设置光标位置
         *
         * @param data        data
         * @param windowScale windowScale
         * @param windowRect  windowRect
         * @param gestureType gestureType
         * @return boolean
         */
        private boolean processCustomTypeGestureUpInsert(Bundle data, float windowScale, RectF windowRect,
                                                         int gestureType) {
            // Places the cursor for insert gestures. For the two text-line types it also reports
            // the cursor's rectangle on screen, so the input method can position its own input
            // there.
            if (DEBUG) {
                Log.d(TAG, "mIsMultiLine = " + mIsMultiLine + ", mGestureSelectionStart = " + mGestureSelectionStart
                        + ", mGestureSelectionEnd = " + mGestureSelectionEnd);
            }
            // In multi-line mode a missing range is tolerated, because resetStatus may have
            // cleared it while the gesture still has a usable point.
            if (!mIsMultiLine && mGestureSelectionStart == -1) {
                // the gesture is invalid
                Log.d(TAG, "Not process a invalid insert gesture.");
                return false;
            }
            int selection = getSelection(data, windowScale, windowRect, gestureType);
            if (DEBUG) {
                Log.d(TAG, "selection: " + selection);
            }
            if (selection < 0) {
                return false;
            }
            // 设置光标位置
            mEditText.setSelection(selection);
            // Space-line and enter gestures only need the cursor moved, not its screen position.
            if (!isVInsertType(gestureType)) {
                // not need to compute the insert cursor position
                return true;
            }
            Path cursorPath = new Path();
            // getCursorPath outlines the caret at that offset in layout coordinates, and its
            // bounds give the caret's top, bottom and left.
            mEditText.getLayout().getCursorPath(selection, cursorPath, mEditText.getText());
            // 光标位置
            RectF selectionRect = new RectF();
            cursorPath.computeBounds(selectionRect, false);

            int paddingLeft = mEditText.getTotalPaddingLeft();
            int paddingTop = mEditText.getTotalPaddingTop();
            int scrollX = mEditText.getScrollX();
            int scrollY = mEditText.getScrollY();
            float scaleX = mEditText.getScaleX();
            float scaleY = mEditText.getScaleY();
            // Performs the reverse of offsetPointF: layout to view (padding and scroll), then view
            // scale, then screen location, then window scale around the window's top-left. For
            // example, left 50 with padding 10, no scroll, scale 1 and location x 40 gives 100,
            // and a window scale of 0.5 with window left 0 turns that into 50.
            selectionRect.top = (selectionRect.top + paddingTop - scrollY) * scaleY;
            selectionRect.bottom = (selectionRect.bottom + paddingTop - scrollY) * scaleY;
            selectionRect.left = (selectionRect.left + paddingLeft - scrollX) * scaleX;
            selectionRect.top += (float) mLocationInScreen[1];
            selectionRect.bottom += (float) mLocationInScreen[1];
            selectionRect.left += (float) mLocationInScreen[0];
            if (windowScale != 1f && windowRect != null) {
                selectionRect.top = (selectionRect.top - windowRect.top) * windowScale + windowRect.top;
                selectionRect.bottom = (selectionRect.bottom - windowRect.top) * windowScale + windowRect.top;
                selectionRect.left = (selectionRect.left - windowRect.left) * windowScale + windowRect.left;
            }
            // The caret rectangle is given a fixed width of 4, since the caret path's own width is
            // not used.
            selectionRect.right = selectionRect.left + 4f;
            if (DEBUG) {
                Log.d(TAG, "Cursor position on screen is " + selectionRect);
            }

            data.putParcelable(GESTURE_KEY_RESULT_CURSOR, selectionRect);
            return true;
        }

        /**
         * Picks the insert offset: enter uses the right edge of the whole stroke at its vertical
         * middle, and the other insert types use the point supplied by the input method. It
         * returns -1 when neither is available.
         */
        private int getSelection(Bundle data, float windowScale, RectF windowRect, int gestureType) {
            int selection;
            if (gestureType == TYPE_KEY_ENTER) {
                // use the end char of gesture path to test
                mGesturePath.computeBounds(mCutResultRectF, false);
                if (mCutResultRectF.isEmpty()) {
                    // gesture path is empty.
                    return -1;
                }
                selection = mEditText.getOffsetForPosition(mCutResultRectF.right,
                        (mCutResultRectF.top + mCutResultRectF.bottom) / 2f);
            } else {
                // the extra includes the point's position.
                PointF point = data.getParcelable(GESTURE_KEY_POSITIVE_POINT);
                if (point == null) {
                    // no point given
                    return -1;
                }
                offsetPointF(point, windowScale, windowRect);
                selection = mEditText.getOffsetForPosition(point.x, point.y);
            }
            return selection;
        }

        /**
         * 发送PrivateCommand.
         *
         * @param data data
         */
        private void sendBundle(Bundle data) {
            // A failure to send is only printed, so the edit already applied to the text stays in
            // place even if the input method never hears the result.
            try {
                mInputMethodManager.sendAppPrivateCommand(mEditText, ACTION_PRIVATE_COMMAND_APP, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private boolean isEraserType(int gestureType) {
            return gestureType == TYPE_ERASER_RECT;
        }

        private boolean isVInsertType(int gestureType) {
            return gestureType == TYPE_INSERT_TEXT_LINE_DOWN || gestureType == TYPE_INSERT_TEXT_LINE_UP;
        }

        private boolean isInsertType(int gestureType) {
            return gestureType == TYPE_INSERT_SPACE_LINE_DOWN || gestureType == TYPE_INSERT_SPACE_LINE_UP
                    || gestureType == TYPE_KEY_ENTER || gestureType == TYPE_INSERT_TEXT_LINE_DOWN
                    || gestureType == TYPE_INSERT_TEXT_LINE_UP;
        }

        private boolean isSelectType(int gestureType) {
            return gestureType == TYPE_SELECT_CIRCLE || gestureType == TYPE_SELECT_RECT
                    || gestureType == TYPE_SELECT_LINE || gestureType == TYPE_SELECT_CURVE;
        }

        /**
         * 和view的坐标系统转换.
         *
         * @param selectPoint  point
         * @param windowScale  windowScale
         * @param windowRect   windowRect
         */
        private void offsetPointF(PointF selectPoint, float windowScale, RectF windowRect) {
            // Converts a screen point to unscaled view coordinates in place. For example, with
            // window left 100 and scale 0.5, x 150 becomes 100 + 50 / 0.5 = 200; with location x
            // 40 that gives 160, and with view scaleX 2 it gives 80.
            if (windowRect != null && windowScale != 1f) {
                selectPoint.x = windowRect.left + (selectPoint.x - windowRect.left) / windowScale;
                selectPoint.y = windowRect.top + (selectPoint.y - windowRect.top) / windowScale;
            }
            selectPoint.x -= (float) mLocationInScreen[0];
            selectPoint.y -= (float) mLocationInScreen[1];
            float sx = mEditText.getScaleX();
            float sy = mEditText.getScaleY();
            selectPoint.x /= sx;
            selectPoint.y /= sy;
        }

        /**
         * Used only for log output; an unknown value is shown as its number.
         */
        private static String gestureTypeToString(int gestureType) {
            switch (gestureType) {
                case TYPE_UNKNOWN:
                    return "TYPE_UNKNOWN";
                case TYPE_SELECT_CIRCLE:
                    return "TYPE_SELECT_CIRCLE";
                case TYPE_SELECT_RECT:
                    return "TYPE_SELECT_RECT";
                case TYPE_SELECT_LINE:
                    return "TYPE_SELECT_LINE";
                case TYPE_SELECT_CURVE:
                    return "TYPE_SELECT_CURVE";
                case TYPE_ERASER_RECT:
                    return "TYPE_ERASER_RECT";
                case TYPE_INSERT_SPACE_LINE_DOWN:
                    return "TYPE_INSERT_SPACE_LINE_DOWN";
                case TYPE_INSERT_SPACE_LINE_UP:
                    return "TYPE_INSERT_SPACE_LINE_UP";
                case TYPE_INSERT_TEXT_LINE_DOWN:
                    return "TYPE_INSERT_TEXT_LINE_DOWN";
                case TYPE_INSERT_TEXT_LINE_UP:
                    return "TYPE_INSERT_TEXT_LINE_UP";
                case TYPE_KEY_ENTER:
                    return "TYPE_KEY_ENTER";
                case TYPE_KEY_TAB:
                    return "TYPE_KEY_TAB";
                default:
                    return Integer.toString(gestureType);
            }
        }

        /**
         * Builds one rectangle per layout line in unscaled view coordinates, matching the gesture
         * path after offsetPointF.
         */
        private void initLineRectFs() {
            if (mLineRectFs == null) {
                mLineRectFs = new ArrayList<>();
            }
            mLineRectFs.clear();
            Layout layout = mEditText.getLayout();
            // With no layout the list stays empty, so isCanCheckIntersect returns false and no
            // range is computed for this gesture.
            if (layout == null) {
                // May be called before first measure is done.
                return;
            }
            int paddingTop = mEditText.getTotalPaddingTop();
            int paddingLeft = mEditText.getTotalPaddingLeft();
            int scrollX = mEditText.getScrollX();
            int scrollY = mEditText.getScrollY();
            for (int i = 0; i < layout.getLineCount(); i++) {
                float left = layout.getLineLeft(i) + paddingLeft - scrollX;
                float width = layout.getLineWidth(i);
                // Ascent is negative, so baseline plus ascent is the top of the glyphs; the bottom
                // is the baseline, so descenders fall outside the rectangle.
                float top = layout.getLineBaseline(i) + layout.getLineAscent(i) + paddingTop - scrollY;
                float bottom = layout.getLineBaseline(i) + paddingTop - scrollY;
                // The right edge is at least 10, so an empty line that starts near x 0 still has
                // some width for the gesture to hit.
                RectF rect = new RectF(left, top, Math.max(10f, left + width), bottom);
                mLineRectFs.add(rect);
            }
            if (DEBUG) {
                Log.d(TAG, "mLineRectFs.size = " + mLineRectFs.size());
            }
        }

        /**
         * 每行文本框在屏幕中的rect
         * 位置信息而不是矩阵信息
         *
         * @param windowScale windowScale
         * @param windowRect  windowRect
         */
        private void getTextRectFOnScreen(float windowScale, RectF windowRect) {
            if (mLineRectFs == null || mLineRectFs.size() == 0) {
                return;
            }
            // Copies are taken so the screen offsets applied below never change mLineRectFs, which
            // is reused for the rest of the gesture.
            mLineRectFs.forEach(rect -> mTextRectFOnScreen.add(copyRectF(rect)));
            mTextRectFOnScreen.forEach(rect -> {
                // Slot 0, the path bounds, gets the same screen and window conversion as the line
                // rectangles.
                rect.left += (float) mLocationInScreen[0];
                rect.right += (float) mLocationInScreen[0];
                rect.top += (float) mLocationInScreen[1];
                rect.bottom += (float) mLocationInScreen[1];
            });
            if (windowScale != 1f && windowRect != null) {
                mTextRectFOnScreen.forEach(rect -> {
                    rect.left = (rect.left - windowRect.left) * windowScale + windowRect.left;
                    rect.right = (rect.right - windowRect.left) * windowScale + windowRect.left;
                    rect.top = (rect.top - windowRect.top) * windowScale + windowRect.top;
                    rect.bottom = (rect.bottom - windowRect.top) * windowScale + windowRect.top;
                });
            }
        }

        //==========================处理手势编辑逻辑===========================================

        /**
         * isCanCheckIntersect.
         *
         * @return boolean
         */
        private boolean isCanCheckIntersect() {
            // Checks that there are lines and a non-empty path, and allocates the intersection
            // scratch objects on first use.
            if (mLineRectFs == null || mLineRectFs.size() == 0) {
                return false;
            }
            if (mGesturePath.isEmpty()) {
                return false;
            }
            if (mCutResultRectF == null) {
                mCutResultRectF = new RectF();
                mCutResultRect = new Rect();
                mCutTempRegion = new Region();
                mCutRegion = new Region();
                mTextPaint = new TextPaint();
                mCanIntersectRectFs = new ArrayList<>();
            }
            return true;
        }

        /**
         * 计算交集
         */
        private void checkIntersect() {
            // Clips the gesture path to each candidate line, turns each clipped region's left and
            // right edges into character offsets, and merges them into the gesture's range.
            if (!isCanCheckIntersect()) {
                return;
            }
            int itemStart = -1;
            int itemEnd = -1;
            // 列出可能相交的RectF
            computeAllCanIntersectRectF();
            if (mCanIntersectRectFs.size() == 0) {
                return;
            }
            // With more than four candidate lines, only the first two and last two are kept. For
            // example, seven lines at indices 0 to 6 lose indices 2 to 4.
            if (mCanIntersectRectFs.size() > 4) {
                // 清除中间行
                mCanIntersectRectFs.subList(2, mCanIntersectRectFs.size() - 2).clear();
            }
            // Runs once per gesture, the first time more than one line is involved: it restores
            // the earlier selection and then switches to the stricter multi-line test.
            if (!mIsMultiLine && mCanIntersectRectFs.size() > 1) {
                resetStatus();
            }
            float firstTop = mCanIntersectRectFs.get(0).top;
            // The path and its bounds are shifted so that the first candidate line's top sits at
            // 0, and both are shifted back after the loop, so later events keep appending in view
            // coordinates.
            mGesturePath.offset(0, -firstTop);
            mGesturePathBounds.offset(0, -firstTop);
            for (RectF itemRect : mCanIntersectRectFs) {
                mCutTempRegion.set((int) (itemRect.left), (int) (itemRect.top - firstTop),
                        (int) (itemRect.right), (int) (itemRect.bottom - firstTop));
                // setPath fills the path inside the clip region; a false result means the stroke
                // covers nothing in this line.
                boolean result = mCutRegion.setPath(mGesturePath, mCutTempRegion);
                if (result) {
                    // The result may be a rectangle, an area, or empty.
                    mCutRegion.getBounds(mCutResultRect);
                    // Adds back the shift so the result is again in view coordinates and can be
                    // passed to getOffsetForPosition.
                    mCutResultRect.top = (int) (mCutResultRect.top + firstTop);
                    mCutResultRect.bottom = (int) (mCutResultRect.bottom + firstTop);
                    mCutResultRectF.set(mCutResultRect);
                    if (mIsMultiLine && !isCanSelect(mCutResultRectF, itemRect)) {
                        continue;
                    }
                    // Both offsets are sampled at the vertical middle of the clipped region, so
                    // they come from this line even when the region touches its edges.
                    int itemStartPosition = mEditText.getOffsetForPosition(mCutResultRectF.left,
                            (mCutResultRectF.top + mCutResultRectF.bottom) / 2f);
                    int itemEndPosition = mEditText.getOffsetForPosition(mCutResultRectF.right,
                            (mCutResultRectF.top + mCutResultRectF.bottom) / 2f);
                    // Widens the end to the line end when the stroke reaches far enough into the
                    // last character.
                    itemEndPosition = processLastChar(itemRect, mCutResultRectF, itemEndPosition);
                    if (DEBUG) {
                        Log.d(TAG, "x: " + mCutResultRectF.right + ", y:"
                                + (mCutResultRectF.top + mCutResultRectF.bottom) / 2f);
                    }
                    if (itemStart == -1) {
                        itemStart = itemStartPosition;
                    } else {
                        itemStart = Math.min(itemStart, itemStartPosition);
                    }
                    // itemEnd starts at -1, so the first hit always replaces it.
                    itemEnd = Math.max(itemEnd, itemEndPosition);
                }
            }
            mGesturePath.offset(0, firstTop);
            mGesturePathBounds.offset(0, firstTop);
            // Merges this event's range into the range kept across the gesture.
            checkIntersectFinish(itemStart, itemEnd);
        }

        /**
         * 处理交集结束.
         *
         * @param itemStart 本次相交的起点
         * @param itemEnd   本次相交的终点
         */
        private void checkIntersectFinish(int itemStart, int itemEnd) {
            if (DEBUG) {
                Log.d(TAG, "Check intersect finish, start = " + itemStart + ", end = " + itemEnd);
            }
            // Returns early when nothing was hit, so the stored range stays as it was.
            if (itemStart > itemEnd || itemStart == -1) {
                // no valid intersection.
                return;
            }
            if (mGestureSelectionStart == -1) {
                // 初始化开始位置
                mGestureSelectionStart = itemStart;
            } else {
                // 开始位置取最小值
                mGestureSelectionStart = Math.min(itemStart, mGestureSelectionStart);
            }
            // 结束位置取最大值，处理超出最大文本的值
            mGestureSelectionEnd = Math.max(itemEnd, mGestureSelectionEnd);
            // The end is clamped to the text length, so later setSelection or delete calls never
            // go past the text.
            mGestureSelectionEnd = Math.min(mEditText.length(), mGestureSelectionEnd);
            if (DEBUG) {
                Log.d(TAG, "mGestureSelectionStart = " + mGestureSelectionStart
                        + ", mGestureSelectionEnd = " + mGestureSelectionEnd
                        + ", mEditText.length() = " + mEditText.length());
            }
        }

        /**
         * 获取与手势边界相交的行矩形集合.
         */
        private void computeAllCanIntersectRectF() {
            // Selects candidates by bounding boxes only; the exact shape of the stroke is tested
            // later with regions.
            mCanIntersectRectFs.clear();
            for (RectF rect : mLineRectFs) {
                if (RectF.intersects(mGesturePathBounds, rect)) {
                    mCanIntersectRectFs.add(rect);
                }
            }
        }

        /**
         * Returns a new rectangle, so changes to the result never touch the source.
         */
        private static RectF copyRectF(RectF rect) {
            RectF result = new RectF();
            result.top = rect.top;
            result.bottom = rect.bottom;
            result.left = rect.left;
            result.right = rect.right;
            return result;
        }

        /**
         * Whether the selected rect lines up vertically with the line rect within the threshold.
         *
         * @param chartSelectRectF rect
         * @param itemRect needCheck rect
         * @return boolean
         */
        private boolean isCanSelect(RectF chartSelectRectF, RectF itemRect) {
            // For a line from top 100 to bottom 130, the threshold is 30 × 0.33 ≈ 9.9, so the
            // clipped top must lie between about 90.1 and 109.9 and the bottom between about 120.1
            // and 139.9. The stroke must therefore cover most of the line's height.
            float threshold = itemRect.height() * (1 - SELECT_THRESHOLD);
            return chartSelectRectF.top < (itemRect.top + threshold)
                    && chartSelectRectF.top > (itemRect.top - threshold) && chartSelectRectF.bottom > (itemRect.bottom - threshold)
                    && chartSelectRectF.bottom < (itemRect.bottom + threshold);
        }

        /**
         * Find last char and force select it when it may be invisible.
         * <p/>
         * when the process char is last char of cutResultRectF,
         * and cutResultRectF's right less than chart's right at targetRectF,
         * we need to force select the last char.
         *
         * @param targetRectF    rect
         * @param cutResultRectF result
         * @param itemEnd        end
         * @return int
         */
        private int processLastChar(RectF targetRectF, RectF cutResultRectF, int itemEnd) {
            Layout layout = mEditText.getLayout();
            // getLineEnd is the exclusive end of the line, so the character at lineEnd - 1 is the
            // line's last character, which may be a newline.
            int line = layout.getLineForOffset(itemEnd);
            int lineEnd = layout.getLineEnd(line);
            if (DEBUG) {
                Log.d(TAG, "lineEnd = " + lineEnd + " ,itemEnd = " + itemEnd);
            }
            // Applies only when the end offset falls before the line end; an offset already at or
            // after it is returned unchanged.
            if (lineEnd > 0 && itemEnd < lineEnd) {
                String text = mEditText.getText().subSequence(lineEnd - 1, lineEnd).toString();
                if (DEBUG) {
                    Log.d(TAG, "Last char is '" + text + "'");
                }
                // A trailing newline has no visible width, so the end is left as found.
                if ("\n".equals(text)) {
                    return itemEnd;
                }
                // The width is measured with a separate paint that takes only the text size from
                // the view, not the view's typeface.
                mTextPaint.setTextSize(mEditText.getTextSize());
                float width = mTextPaint.measureText(text);
                if (DEBUG) {
                    Log.d(TAG, "Last char width is " + width + " ,cutResultRectF = " + cutResultRectF
                            + " ,targetRectF = " + targetRectF + " ,targetRectF.right - width / 2.0f = "
                            + (targetRectF.right - width / 2.0f));
                }
                // For example, with a line right edge of 300 and a last-character width of 20, any
                // stroke that reaches past 290 selects up to the end of the line.
                if (cutResultRectF.right > targetRectF.right - width / 2.0f) {
                    // return the end of this line.
                    Log.d(TAG, "Force select last char");
                    return lineEnd;
                }
            }
            return itemEnd;
        }

        /**
         * Used by checkIntersect to clear the last gesture status once the gesture
         * spans several lines.
         */
        private void resetStatus() {
            // Undoes what was shown for the single-line part of the gesture, then clears the range
            // so the stricter multi-line test starts fresh.
            if (DEBUG) {
                Log.d(TAG, "mBeforeGestureSelectionStart: " + mBeforeGestureSelectionStart
                        + ", mBeforeGestureSelectionEnd:" + mBeforeGestureSelectionEnd);
            }
            // The selection is removed before the saved one is restored, so the selection built
            // during the gesture does not linger.
            Selection.removeSelection(mEditText.getText());
            mEditText.setSelection(mBeforeGestureSelectionStart, mBeforeGestureSelectionEnd);
            if (mGraySpan != null) {
                mEditText.getEditableText().removeSpan(mGraySpan);
            }
            mGestureSelectionStart = -1;
            mGestureSelectionEnd = -1;
            // Set here so that resetStatus runs at most once per gesture, given the check made in
            // checkIntersect.
            mIsMultiLine = true;
        }

        /**
         * Creates the gray span lazily and keeps it for the life of the helper.
         */
        private void createGraySpanIfNeeded() {
            if (mGraySpan != null) {
                return;
            }
            mGraySpan = new BackgroundColorSpan(DELETE_BACKGROUND_COLOR);
        }

        /**
         * Removes every BackgroundColorSpan in the text, not only mGraySpan, so any background
         * highlight on this text is removed as well.
         */
        private void clearGestureSpan() {
            Editable edit = mEditText.getEditableText();
            int len = mEditText.getEditableText().length();
            BackgroundColorSpan[] bgSpan = edit.getSpans(0, len, BackgroundColorSpan.class);
            for (BackgroundColorSpan bgColorSpan : bgSpan) {
                mEditText.getEditableText().removeSpan(bgColorSpan);
            }
        }
    }
}
