/*
 * Drives the edit-text hook with input-method private commands that describe handwriting gestures.
 * Erase, select and insert strokes change the text, selection and cursor; a grey command adds a
 * highlight span; replies reach the input method. setUp lays out an EditText 400 pixels wide
 * holding "hello world" and runs the looper so a Layout exists. It also records each
 * private-command reply. A stroke is a series of bundles that share one gesture id, with points
 * taken from the text layout in screen coordinates.
 */
package android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.text.Layout;
import android.text.style.BackgroundColorSpan;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextStubImplTest {
    /**
     * Commands are intercepted only under this action string; any other is refused.
     */
    private static final String IME = "ACTION_PRIVATE_COMMAND_IME";

    private final List<Bundle> mReplies = new ArrayList<>();
    private EditText mEditText;
    private EditTextStub mHook;
    /**
     * Incremented after each stroke so the next stroke is not taken as part of the previous one.
     */
    private long mGestureId = 1;

    @Before
    public void setUp() {
        HostSetup.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mEditText = new EditText(activity);
        mEditText.setText("hello world");
        activity.setContentView(mEditText, new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout pass must run before getLayout is used to place gesture points.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getSystemService(InputMethodManager.class)).setAppPrivateCommandListener(
                (view, action, data) -> mReplies.add(data));
        mHook = MiuiStubRegistry.newInstance(EditTextStub.class);
        mHook.init(activity, mEditText);
    }

    /** A point on the text's line, at the given offset, in screen coordinates. */
    private PointF onScreen(int offset, float lineFraction) {
        int[] loc = new int[2];
        mEditText.getLocationOnScreen(loc);
        Layout layout = mEditText.getLayout();
        // The ascent is negative, so top is above the baseline; a fraction of 0 is the line top
        // and 1 the baseline.
        float top = layout.getLineBaseline(0) + layout.getLineAscent(0);
        float bottom = layout.getLineBaseline(0);
        // The layout offset is relative to the text, so the view's screen location and total
        // padding are added.
        return new PointF(loc[0] + mEditText.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset),
                loc[1] + mEditText.getTotalPaddingTop() + top + (bottom - top) * lineFraction);
    }

    private Bundle event(int gestureType, int eventType, PointF point) {
        Bundle data = new Bundle();
        // Custom type 1 marks a gesture point; in the strokes, event type 2 is a moving point and
        // 1 ends the stroke.
        data.putInt("BUNDLE_CUSTOM_TYPE", 1);
        data.putLong("GESTURE_KEY_ID", mGestureId);
        data.putParcelable("GESTURE_KEY_RAW_POINT", point);
        data.putInt("GESTURE_KEY_EVENT_TYPE", eventType);
        data.putFloat("GESTURE_KEY_WINDOW_SCALE", 1f);
        data.putInt("GESTURE_KEY_GESTURE_TYPE", gestureType);
        return data;
    }

    /** A stroke around "hello" (offsets 0..5), ended by an up event carrying extras. */
    private Bundle strokeOverHello(int gestureType, Bundle up) {
        PointF left = onScreen(0, 0.25f);
        PointF right = onScreen(5, 0.25f);
        // Each end is moved 1 pixel inward so the stroke lies inside "hello" and not on a
        // neighbouring character.
        left.x += 1;
        right.x -= 1;
        // The points go from top left to top right, down the right side, and end at the lower
        // left, enclosing "hello".
        mHook.needInterceptPrivateCommand(IME, event(gestureType, 2, new PointF(left.x, left.y)));
        mHook.needInterceptPrivateCommand(IME, event(gestureType, 2, new PointF(right.x, right.y)));
        mHook.needInterceptPrivateCommand(IME, event(gestureType, 2, new PointF(right.x, onScreen(5, 0.75f).y)));
        Bundle last = event(gestureType, 1, new PointF(left.x, onScreen(0, 0.75f).y));
        // Extras go into the final bundle so the hook's results are written where the caller can
        // read them.
        last.putAll(up);
        mHook.needInterceptPrivateCommand(IME, last);
        mGestureId++;
        return last;
    }

    @Test
    public void eraserGestureDeletesTheWord() {
        Bundle up = strokeOverHello(1, new Bundle());
        // The erase gesture removes "hello" but not the space after it, leaving " world", and the
        // reply is the same bundle with status true.
        assertEquals(" world", mEditText.getText().toString());
        assertTrue(up.getBoolean("GESTURE_KEY_RESULT_STATUS"));
        assertTrue(mReplies.contains(up));
    }

    @Test
    public void selectInsertAndGreyRules() {
        // A select stroke selects 0 to 5, and after the looper runs a text action mode is shown.
        strokeOverHello(2, new Bundle());
        assertEquals(0, mEditText.getSelectionStart());
        assertEquals(5, mEditText.getSelectionEnd());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mEditText.getEditorForTesting().getTextActionMode());

        Bundle insert = new Bundle();
        // An insert stroke with its point at the end of "hello" puts the cursor at 5 and reports a
        // cursor rectangle 4 pixels wide.
        insert.putParcelable("GESTURE_KEY_POSITIVE_POINT", onScreen(5, 0.5f));
        Bundle up = strokeOverHello(5, insert);
        assertEquals(5, mEditText.getSelectionStart());
        RectF cursor = up.getParcelable("GESTURE_KEY_RESULT_CURSOR");
        assertEquals(4f, cursor.width(), 1e-3f);

        Bundle grey = new Bundle();
        grey.putInt("BUNDLE_CUSTOM_TYPE", 2);
        grey.putInt("GESTURE_KEY_EVENT_TYPE", 2);
        grey.putInt("GESTURE_KEY_SELECT_START", 0);
        grey.putInt("GESTURE_KEY_SELECT_END", 5);
        // A grey command with start 0 and end 5 is intercepted and adds one background color span.
        assertTrue(mHook.needInterceptPrivateCommand(IME, grey));
        assertEquals(1, mEditText.getText().getSpans(0, 11, BackgroundColorSpan.class).length);

        assertFalse(mHook.needInterceptPrivateCommand("OTHER", grey));
        // Another action and a null bundle are both refused.
        assertFalse(mHook.needInterceptPrivateCommand(IME, null));
        mReplies.clear();
        mEditText.setText("");
        // On empty text the gesture is still intercepted, but no reply is sent.
        assertTrue(mHook.needInterceptPrivateCommand(IME, event(1, 2, new PointF())));
        assertTrue(mReplies.isEmpty());
    }

    @Test
    public void accessibilityClickPlacesTheCursor() {
        int[] loc = new int[2];
        mEditText.getLocationOnScreen(loc);
        Bundle extra = new Bundle();
        // The point 390 pixels into the 400-pixel view lies past the end of the text, so the
        // cursor goes to 11, after "hello world".
        extra.putParcelable("ACCESSIBILITY_ACTION_CLICK_POINT", new PointF(loc[0] + 390, onScreen(0, 0.5f).y));
        extra.putFloat("GESTURE_KEY_WINDOW_SCALE", 1f);
        mHook.afterPerformAccessibilityActionClick(extra);
        assertEquals(11, mEditText.getSelectionStart());
    }
}
