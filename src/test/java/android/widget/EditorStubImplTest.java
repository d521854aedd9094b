/*
 * Checks that the editor stub, once bound to an EditText, reports text-handle movements to the
 * input method as private commands. setUp shows an EditText and puts a shadow listener on
 * InputMethodManager. For each "ACTION_HANDLE_VIEW_APP" command, the listener records the status
 * int and a copy of the rect list. The stub is then created through MiuiStubRegistry and bound
 * with init. The tests drive the handle callbacks and compare the recorded statuses and rects.
 */
package android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorStubImplTest {
    /**
     * Holds one status per received command, in arrival order, so index i here matches index i in
     * mRects.
     */
    private final List<Integer> mStatuses = new ArrayList<>();
    private final List<List<RectF>> mRects = new ArrayList<>();
    private EditorStub mEditor;

    @Before
    public void setUp() {
        HostSetup.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        shadowOf(activity.getSystemService(InputMethodManager.class)).setAppPrivateCommandListener(
                (view, action, data) -> {
                    if ("ACTION_HANDLE_VIEW_APP".equals(action)) {
                        mStatuses.add(data.getInt("HANDLE_KEY_VIEW_STATUS"));
                        // The bundles share their rects with the editor, so copy them on receipt.
                        List<RectF> copy = new ArrayList<>();
                        for (RectF r : data.<RectF>getParcelableArrayList("HANDLE_KEY_VIEW_RECT")) {
                            copy.add(new RectF(r));
                        }
                        mRects.add(copy);
                    }
                });
        mEditor = MiuiStubRegistry.newInstance(EditorStub.class);
        // The tests only call the handle callbacks after init has bound the stub to this EditText.
        mEditor.init(editText);
    }

    @Test
    public void insertionHandleIsReported() {
        mEditor.insertionHandlePositionChanged(0, new RectF(1, 2, 3, 4));
        mEditor.insertionHandlePositionChanged(1, new RectF(5, 6, 7, 8));
        mEditor.insertionHandlePositionChanged(2, new RectF(5, 6, 7, 8));
        // The expectation is one command per call, with insertion states 0, 1 and 2 giving
        // statuses 1, 2 and 3.
        assertEquals(List.of(1, 2, 3), mStatuses);
        assertEquals(new RectF(1, 2, 3, 4), mRects.get(0).get(0));
        // The second command carries the state-1 rect; the state-2 call only changes the status.
        assertEquals(new RectF(5, 6, 7, 8), mRects.get(1).get(0));
    }

    @Test
    public void handleRules() {
        mEditor.insertionHandlePositionChanged(1, new RectF(5, 6, 7, 8));
        mEditor.insertionHandlePositionChanged(0, new RectF(1, 2, 3, 4));
        mEditor.insertionHandlePositionChanged(1, new RectF(1, 2, 3, 4));
        // Only the state-0 call may report here, since state 0 maps to status 1 above. The state 1
        // that arrives before any state 0 sends nothing, and so does the later state 1 whose rect
        // equals the one just sent.
        assertEquals(List.of(1), mStatuses);

        // Both recorders are reset so the selection checks below index from zero.
        mStatuses.clear();
        mRects.clear();
        mEditor.selectionHandlePositionChanged(true, 0, new RectF(0, 0, 1, 1));
        mEditor.selectionHandlePositionChanged(false, 0, new RectF(9, 0, 10, 1));
        mEditor.selectionHandlePositionChanged(false, 1, new RectF(8, 0, 10, 1));
        mEditor.selectionHandlePositionChanged(true, 2, new RectF(0, 0, 1, 1));
        mEditor.selectionHandlePositionChanged(false, 2, new RectF(8, 0, 10, 1));
        // Five calls are expected to send only three commands, with statuses 4, 5 and 6.
        assertEquals(List.of(4, 5, 6), mStatuses);
        // The first selection command holds two rects. The second handle's (false) rect sits at
        // index 1, so both handles are reported together.
        assertEquals(new RectF(9, 0, 10, 1), mRects.get(0).get(1));
    }
}
