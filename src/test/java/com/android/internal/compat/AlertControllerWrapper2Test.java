/*
 * Tests AlertControllerWrapper2 against a real Dialog window. Each case fills an AlertParams,
 * applies it to the controller, runs installContent and shows the dialog. It then looks views up
 * by resource name to check visibility, text, layout and click delivery. Every button listener
 * appends its `which` value, as a string, to the shared mClicks list. setUp is re-run in the
 * middle of cases to get a fresh activity, dialog and controller, but mClicks is not cleared by
 * it.
 */
package com.android.internal.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertControllerWrapper2Test {
    private final List<String> mClicks = new ArrayList<>();
    /**
     * Stores `which` as text so assertions compare against String.valueOf of the DialogInterface
     * button constants.
     */
    private final DialogInterface.OnClickListener mListener = (d, which) -> mClicks.add(which + "");
    private Activity mActivity;
    private Dialog mDialog;
    private AlertControllerWrapper2 mController;

    @Before
    public void setUp() {
        HostSetup.boot();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mDialog = new Dialog(mActivity);
        mController = new AlertControllerWrapper2(mActivity, mDialog, mDialog.getWindow());
    }

    private View find(String name) {
        // Resolves the id from its name in the app's package at run time, so layout ids are
        // matched by string.
        return mDialog.findViewById(mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName()));
    }

    /**
     * Button texts fill positive, negative and neutral in that order; any not given stay unset.
     * Params are applied before installContent so the built layout sees them, and show comes last
     * so the tests query a shown window.
     */
    private void install(String title, View view, String... buttons) {
        AlertControllerWrapper2.AlertParams p = new AlertControllerWrapper2.AlertParams(mActivity);
        p.mTitle = title;
        p.mView = view;
        if (buttons.length > 0) {
            p.mPositiveButtonText = buttons[0];
            p.mPositiveButtonListener = mListener;
        }
        if (buttons.length > 1) {
            p.mNegativeButtonText = buttons[1];
            p.mNegativeButtonListener = mListener;
        }
        if (buttons.length > 2) {
            p.mNeutralButtonText = buttons[2];
            p.mNeutralButtonListener = mListener;
        }
        p.apply(mController);
        mController.installContent();
        mDialog.show();
    }

    @Test
    public void dialogShowsTitleViewAndButton() {
        TextView custom = new TextView(mActivity);
        install("Share", custom, "OK");
        // The dim background view is expected to stay hidden in this default setup.
        assertEquals(View.GONE, find("dialog_dim_bg").getVisibility());
        assertEquals("Share", ((TextView) find("alertTitle")).getText().toString());
        assertSame(mDialog.findViewById(android.R.id.custom), custom.getParent());
        Button ok = mController.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals("OK", ok.getText().toString());
        assertEquals(View.GONE, mController.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, mController.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        ok.performClick();
        // Listener results are only checked after the main looper idles. The expected outcome is
        // one positive click recorded and the dialog dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(String.valueOf(DialogInterface.BUTTON_POSITIVE)), mClicks);
        assertFalse(mDialog.isShowing());
    }

    @Test
    public void buttonRules() {
        install("t", new TextView(mActivity));
        // With no buttons at all, the whole button panel is expected gone and the custom panel
        // keeps no bottom margin.
        assertEquals(View.GONE, find("buttonPanel").getVisibility());
        assertEquals(0, ((LinearLayout.LayoutParams) find("customPanel").getLayoutParams()).bottomMargin);

        // Starts over with a new dialog and controller, because install has already shown this
        // one.
        setUp();
        // Three buttons are expected to stack vertically, in the order positive, neutral,
        // negative.
        install("t", null, "yes", "no", "later");
        LinearLayout group = (LinearLayout) find("buttonGroup");
        assertEquals(LinearLayout.VERTICAL, group.getOrientation());
        assertSame(mController.getButton(DialogInterface.BUTTON_POSITIVE), group.getChildAt(0));
        assertSame(mController.getButton(DialogInterface.BUTTON_NEUTRAL), group.getChildAt(1));
        assertSame(mController.getButton(DialogInterface.BUTTON_NEGATIVE), group.getChildAt(2));
        // Idling lets the layout pass run so the buttons get real widths.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            assertTrue(group.getChildAt(i).getWidth() > 0);
        }

        setUp();
        install("t", null, "yes", "no");
        // Two short labels are expected to sit side by side.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) find("buttonGroup")).getOrientation());
        setUp();
        // A 400-character negative label is expected to force the vertical stack even with only
        // two buttons, so orientation depends on text length as well as button count.
        install("t", null, "yes", "n".repeat(400));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) find("buttonGroup")).getOrientation());
    }

    @Test
    public void titleAndClickRules() {
        install("", null, "OK");
        // An empty title is expected to hide the whole top panel.
        assertEquals(View.GONE, find("topPanel").getVisibility());
        setUp();
        install("Share", null, "OK");
        // setTitle after install is expected to update the shown title view.
        mController.setTitle("Sent");
        assertEquals("Sent", ((TextView) find("alertTitle")).getText().toString());

        // Once the dialog is hidden, a click is expected to reach no listener.
        mDialog.hide();
        mController.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mClicks.isEmpty());

        List<Integer> delivered = new ArrayList<>();
        // add already returns true; the callback returns true to mark each message handled.
        Handler target = new Handler(Looper.getMainLooper(), m -> delivered.add(m.what) || true);
        setUp();
        // A Message is passed instead of a listener.
        mController.setButton(DialogInterface.BUTTON_POSITIVE, "OK", null, Message.obtain(target, 7));
        mController.installContent();
        mDialog.show();
        // Both clicks happen before the looper runs, so both messages sit in the queue at once.
        // One Message instance cannot be queued twice, so two deliveries of 7 mean each click
        // sends its own copy.
        mController.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mController.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7, 7), delivered);
        try {
            mController.setButton(5, "x", null, null);
            // Reaching this line means setButton accepted the value 5, so the case fails.
            throw new AssertionError();
        } catch (IllegalStateException expected) {
            // only the three dialog buttons exist
        }
    }

    @Test
    public void customViewRules() {
        FrameLayout oldParent = new FrameLayout(mActivity);
        FrameLayout custom = new FrameLayout(mActivity);
        custom.setPadding(5, 5, 5, 5);
        // The custom view starts out with another parent. install is expected to move it under
        // android.R.id.custom and clear its padding to 0.
        oldParent.addView(custom);
        install("t", custom, "OK");
        assertSame(mDialog.findViewById(android.R.id.custom), custom.getParent());
        assertEquals(0, custom.getPaddingLeft());

        setUp();
        FrameLayout withProgress = new FrameLayout(mActivity);
        withProgress.setPadding(5, 5, 5, 5);
        View progress = new View(mActivity);
        // A child with android.R.id.progress inside the custom view is expected to keep the view's
        // own padding of 5.
        progress.setId(android.R.id.progress);
        withProgress.addView(progress, new ViewGroup.LayoutParams(1, 1));
        install("t", withProgress, "OK");
        assertEquals(5, withProgress.getPaddingLeft());

        setUp();
        install("t", null, "OK");
        // Without a custom view, the custom panel is expected to be gone.
        assertEquals(View.GONE, find("customPanel").getVisibility());
    }
}
