/*
 * Stand-in for the host framework's hook type android.widget.EditorStub.
 */
package android.widget;

import android.graphics.RectF;

public interface EditorStub {

    default void init(TextView textView) {
    }

    default void insertionHandlePositionChanged(int type, RectF rectF) {
    }

    default boolean needSendHandlePosition() {
        return false;
    }

    default void selectionHandlePositionChanged(boolean isStart, int type, RectF rectF) {
    }
}
