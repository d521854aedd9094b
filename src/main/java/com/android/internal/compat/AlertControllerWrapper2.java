/*
 * Subclass of the platform AlertController that keeps the parent's construction but sends dialog
 * setup, key handling and button lookup to an AlertControllerImpl2 built from the same context,
 * dialog and window. The nested AlertParams copies only the title, the three buttons and the
 * custom view into a controller; other builder fields are not applied. Setters and notifyOpenStyle
 * must run before installContent, because the delegate reads its stored values when it builds the
 * dialog.
 */
package com.android.internal.compat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Configuration;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.internal.app.AlertController;

public class AlertControllerWrapper2 extends AlertController {

    public static class AlertParams extends AlertController.AlertParams {
        public AlertParams(Context context) {
            super(context);
        }

        /**
         * Each button is passed with a null message, so the delegate wraps the listener into a
         * handler message; fields left null are skipped, keeping earlier values.
         */
        @Override
        public void apply(AlertController dialog) {
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }

            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
                        mPositiveButtonListener, null);
            }

            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
                        mNegativeButtonListener, null);
            }

            if (mNeutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
                        mNeutralButtonListener, null);
            }

            if (mView != null) {
                dialog.setView(mView);
            }
        }
    }

    /**
     * Delegate that holds all dialog state; the parent class's own fields set by super are not
     * read by these overrides.
     */
    AlertControllerImpl2 mAlertControllerImpl;

    public AlertControllerWrapper2(Context context, DialogInterface dialog, Window window) {
        super(context, dialog, window);

        mAlertControllerImpl = new AlertControllerImpl2(context, dialog, window);
    }

    public Button getButton(int whichButton) {
        return mAlertControllerImpl.getButton(whichButton);
    }

    @Override
    public void installContent() {
        mAlertControllerImpl.installContent();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mAlertControllerImpl.onKeyUp(keyCode, event);
    }

    @Override
    public void setButton(int whichButton, CharSequence text,
            OnClickListener listener, Message msg) {
        mAlertControllerImpl.setButton(whichButton, text, listener, msg);
    }

    @Override
    public void setTitle(CharSequence title) {
        mAlertControllerImpl.setTitle(title);
    }

    public void setCustomTitle(View customTitle) {
        mAlertControllerImpl.setCustomTitle(customTitle);
    }

    @Override
    public void setView(View view) {
        mAlertControllerImpl.setView(view);
    }

    /**
     * Turns on the open style in the delegate; it has no effect once installContent has built the
     * dialog.
     */
    public void notifyOpenStyle() {
        mAlertControllerImpl.setOpenStyle(true);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mAlertControllerImpl.onConfigurationChanged(newConfig);
    }
}
