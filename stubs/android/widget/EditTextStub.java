/*
 * Stand-in for the host framework's hook type android.widget.EditTextStub.
 */
package android.widget;

import android.content.Context;
import android.os.Bundle;

public interface EditTextStub {

    default void init(Context context, EditText editText) {
    }

    default boolean needInterceptPrivateCommand(String action, Bundle data) {
        return false;
    }

    default void afterPerformAccessibilityActionClick(Bundle extraData) {
    }
}
