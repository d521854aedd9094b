/*
 * Drives an alert dialog through a factory loaded by reflection from an external stub class, and
 * falls back to inflating a resource layout into the host window when that factory can't be
 * reached. Callers first store the title, custom view, button texts and click messages through the
 * setters, then call installContent. It builds a custom title bar and asks the factory for a
 * separate Dialog; only if that returns null does it fill the window's own panels. Clicks from
 * either path go through handleClick, which posts the button's message and then a dismiss message
 * to a ButtonHandler. Dismissing the reflected dialog also dismisses the host dialog interface.
 */
package com.android.internal.compat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Configuration;
import android.miui.R;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Slog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import miui.view.ScreenView;

public class AlertControllerImpl2 {
    private static final String TAG = "AlertControllerImpl2";

    /**
     * Handler for button click
     */
    private static final class ButtonHandler extends Handler {
        private static final int MSG_DISMISS_DIALOG = 1;

        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // For a dismiss message, obj is the dialog itself. For a button message, obj is the
            // listener, so the weakly held host dialog is used instead.
            DialogInterface dialog = (msg.obj instanceof DialogInterface ? (DialogInterface)msg.obj : mDialog.get());
            boolean skip;
            // A Dialog that is no longer showing drops every message, so a click or dismiss queued
            // after the dialog closed does nothing.
            if (dialog instanceof Dialog && !((Dialog)dialog).isShowing()) skip = true;
            else skip = false;
            if (skip) {
                return;
            }
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    break;
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
            }
        }
    }

    /**
     * Shared click listener for the three buttons of the fallback layout. It maps the clicked view
     * back to its button constant.
     */
    private final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        public void onClick(View v) {
            // Click from OS Button.
            if (v == mButtonPositive) {
                handleClick(DialogInterface.BUTTON_POSITIVE);
            } else if (v == mButtonNegative) {
                handleClick(DialogInterface.BUTTON_NEGATIVE);
            } else if (v == mButtonNeutral && mButtonNeutralMessage != null) {
                handleClick(DialogInterface.BUTTON_NEUTRAL);
            }
        }
    };

    /**
     * Given to the reflected dialog. It runs the same click path as the fallback layout, then
     * closes the reflected dialog with its animation.
     */
    private final OnClickListener mPositiveButtonListener = (dialog, which) -> {
        handleClick(DialogInterface.BUTTON_POSITIVE);
        recycle();
    };

    // Click from neutral button.
    private final OnClickListener mNeutralButtonListener = (dialog, which) -> {
        handleClick(DialogInterface.BUTTON_NEUTRAL);
        recycle();
    };

    // Click from negative button.
    private final OnClickListener mNegativeButtonListener = (dialog, which) -> {
            handleClick(DialogInterface.BUTTON_NEGATIVE);
            recycle();
    };

    /**
     * Closing the reflected dialog also dismisses the host dialog interface, so the two never stay
     * out of step. Dismissals of any other dialog are ignored.
     */
    private final OnDismissListener mDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog  == mBaseUI) {
                mDialogInterface.dismiss();
            }
        }
    };

    private Context mContext;
    private DialogInterface mDialogInterface;
    /**
     * Host window. The fallback layout is set into it, and the custom title is inflated with its
     * inflater.
     */
    private final Window mWindow;

    private CharSequence mTitle;
    private CharSequence mButtonPositiveText;
    /**
     * Template messages per button. handleClick sends copies, so the same template can serve
     * repeated clicks.
     */
    private Message mButtonPositiveMessage;
    private CharSequence mButtonNegativeText;
    private Message mButtonNegativeMessage;
    private CharSequence mButtonNeutralText;
    private Message mButtonNeutralMessage;

    private Handler mHandler;

    private TextView mTitleView;
    private View mView;
    private View mCustomTitleView;

    /**
     * Layout id resolved by name in mMiuixPackageName; getIdentifier yields 0 when no such
     * resource exists.
     */
    private final int mAlertDialogLayout;

    private ViewGroup mAlertDialogView;
    private Button mButtonPositive;
    private Button mButtonNegative;
    private Button mButtonNeutral;
    private ListView mListView;
    /**
     * Dialog returned by the reflected factory. When it is null, the fallback window layout is in
     * use, and the animated dismiss and configuration forwarding do nothing.
     */
    private Dialog mBaseUI;
    private ScrollView mScrollView;

    /**
     * Package whose resources are searched when ids are resolved by name.
     */
    private String mMiuixPackageName;

    private boolean mIsOpenStyle = false;

    public AlertControllerImpl2(Context context, DialogInterface di, Window window) {
        mContext = context;
        mWindow = window;
        mDialogInterface = di;
        mHandler = new ButtonHandler(di);

        String packageName =  mContext.getPackageName();
        // In the system process (package "android") the resources come from a fixed stub package;
        // any other app searches its own package.
        packageName = "android".equals(packageName) ? "miuix.stub" : mContext.getPackageName();
        mMiuixPackageName = packageName;
        mAlertDialogLayout = mContext.getResources().getIdentifier("miuix_appcompat_alert_dialog", "layout", mMiuixPackageName);

        String packageResourcePath = mContext.getPackageResourcePath();
    }

    /**
     * Fallback path: puts the resolved layout into the host window and hides its dim background
     * view.
     */
    private void ensureSurDecor() {
        mWindow.setContentView(mAlertDialogLayout);
        final int dim_bg = mContext.getResources().getIdentifier("dialog_dim_bg", "id", mMiuixPackageName);
        mWindow.findViewById(dim_bg).setVisibility(View.GONE);
    }

    private void recycle() {
        dismissWithAnim();
    }

    /**
     * Asks the stub class to dismiss the reflected dialog with its animation. Any reflection
     * failure is logged at info level and swallowed, leaving the dialog as it was.
     */
    public void dismissWithAnim() {
        if (mBaseUI == null) return;

        try {
            Class<?> miuiStub = Class.forName("miuix.stub.MiuixStub", true, mContext.getClassLoader());
            final Method m = miuiStub.getDeclaredMethod("dismissWithAnim", Dialog.class);
            m.setAccessible(true);
            m.invoke(null, mBaseUI);
        } catch (Exception e) {
            Slog.i(TAG, "call miuix dismissWithAnim failed: ", e);
            return;
        }
    }

    /**
     * Obtain copies the stored template, because a sent Message is recycled and the template must
     * survive for later clicks. The click message is posted before the dismiss message, so on the
     * same handler the callback runs while the dialog still counts as showing.
     */
    private void handleClick(int whichButton) {
        Message m = null;
        if (whichButton == DialogInterface.BUTTON_POSITIVE && mButtonPositiveMessage != null) {
            m = Message.obtain(mButtonPositiveMessage);
        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE && mButtonNegativeMessage != null) {
            m = Message.obtain(mButtonNegativeMessage);
        } else if (whichButton == DialogInterface.BUTTON_NEUTRAL && mButtonNeutralMessage != null) {
            m = Message.obtain(mButtonNeutralMessage);
        }

        if (m != null) {
            m.sendToTarget();
        }

        // The host dialog is dismissed after every click, even when the button has no message.
        mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface).sendToTarget();
    }

    /**
     * The buttons are only found by setupButtons on the fallback path. While the reflected dialog
     * is in use, or before installContent, this returns null; any other constant also gives null.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegative;
            case DialogInterface.BUTTON_NEUTRAL:
                return mButtonNeutral;
            default:
                return null;
        }
    }

    /**
     * The custom title reads mTitle now, so setTitle must come before this call; any view given to
     * setCustomTitle is replaced here. If the factory produces a dialog, the window layout is
     * never built.
     */
    public void installContent() {
        mCustomTitleView = prepareCutomTitle(mNegativeButtonListener);
        final Dialog miuixDialog = createMiuixShareAlertDialog(mContext);
        mBaseUI = miuixDialog;
        if (mBaseUI != null) return;
        ensureSurDecor();

        int id = mContext.getResources().getIdentifier("parentPanel", "id", mMiuixPackageName);
        mAlertDialogView = (ViewGroup) mWindow.findViewById(id);
        setupView();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true only when a scroll view exists and consumes the key event; otherwise the
        // key is reported as unhandled.
        if (mScrollView != null && mScrollView.executeKeyEvent(event)) {
            return true;
        }
        return false;
    }

    /**
     * @param whichButton
     * @param text
     * @param listener
     * @param msg
     * listener should be invoked by clicked button from current ui, msg should be handled by click button from base ui
     */
    public void setButton(int whichButton, CharSequence text, OnClickListener listener, Message msg) {
        // A listener without a message is packed into a ButtonHandler message, with what set to
        // the button constant and obj set to the listener. With both null, the button only
        // dismisses.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                mButtonNeutralText = text;
                mButtonNeutralMessage = msg;
                break;
            default:
                // Only the three DialogInterface button constants are accepted; setting a button
                // again overwrites its text and message.
                throw new IllegalStateException("Button does not exist");
        }
    }

    public void setCustomTitle(View customTitle) {
        mCustomTitleView = customTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;

        // mTitleView exists only after the fallback layout showed a non-empty title; otherwise
        // only the stored text changes.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setOpenStyle(boolean isOpenStyle) {
        // Passed to the reflected factory as its last argument, so it must be set before
        // installContent.
        mIsOpenStyle = isOpenStyle;
    }

    public void setView(View view) {
        mView = view;
    }

    /**
     * Marks each button with text as visible and records it in a bit set. For example, positive
     * plus neutral gives 1 | 4 = 5 and a count of 2. Buttons with empty text are hidden.
     */
    private void setupButtons(ViewGroup buttonPanel) {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL  = 4;
        int whichButtons = 0;
        int numberOfButtons = 0;
        mButtonPositive = (Button) buttonPanel.findViewById(com.android.internal.R.id.button1);
        if (mButtonPositive != null) {
            mButtonPositive.setOnClickListener(mButtonHandler);

            if (TextUtils.isEmpty(mButtonPositiveText)) {
                mButtonPositive.setVisibility(View.GONE);
            } else {
                mButtonPositive.setText(mButtonPositiveText);
                mButtonPositive.setVisibility(View.VISIBLE);
                numberOfButtons++;
                whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
            }
        }

        mButtonNegative = (Button) buttonPanel.findViewById(com.android.internal.R.id.button2);
        if (mButtonNegative != null) {
            mButtonNegative.setOnClickListener(mButtonHandler);

            if (TextUtils.isEmpty(mButtonNegativeText)) {
                mButtonNegative.setVisibility(View.GONE);
            } else {
                mButtonNegative.setText(mButtonNegativeText);
                mButtonNegative.setVisibility(View.VISIBLE);

                numberOfButtons++;
                whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
            }
        }

        mButtonNeutral = (Button) buttonPanel.findViewById(com.android.internal.R.id.button3);
        if (mButtonNeutral != null) {
            mButtonNeutral.setOnClickListener(mButtonHandler);

            if (TextUtils.isEmpty(mButtonNeutralText)) {
                mButtonNeutral.setVisibility(View.GONE);
            } else {
                mButtonNeutral.setText(mButtonNeutralText);
                mButtonNeutral.setVisibility(View.VISIBLE);

                numberOfButtons++;
                whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
            }
        }

        // No visible buttons hides the whole panel. Three buttons are always stacked. Exactly two
        // are stacked only if a label is too wide for half the panel width; a single button keeps
        // the layout.
        if (whichButtons != 0) {
            final int buttonGroupId = mContext.getResources().getIdentifier("buttonGroup", "id", mMiuixPackageName);
            LinearLayout btnGroup = (LinearLayout) buttonPanel.findViewById(buttonGroupId);
            if (numberOfButtons > 2) {
                relayoutButtons(btnGroup);
            } else if (numberOfButtons != 1) {
                // check if the text overflows half of the panel width,
                // and stack the buttons vertically if it does
                int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) buttonPanel.getLayoutParams();
                // Example: a 1080 px screen with 40 px start and end margins leaves 1000, so each
                // of two side-by-side buttons gets maxWidth 500.
                screenWidth = screenWidth - (lp.getMarginStart() + lp.getMarginEnd());
                int maxWidth = screenWidth / 2;
                boolean isOverflow = false;
                for (int i = 0; i < btnGroup.getChildCount(); i++) {
                    TextView btn = (TextView) btnGroup.getChildAt(i);
                    if (btn.getVisibility() == View.VISIBLE) {
                        // Each visible button overwrites the flag, and the loop stops at the first
                        // overflow, so any one overflowing label causes stacking.
                        isOverflow = isEllipsized(btn, maxWidth);
                    }
                    if (isOverflow) break;
                }
                if (isOverflow) {
                    relayoutButtons(btnGroup);
                }
            }
        } else {
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The group's children are removed first because addView throws on a view that already has a
     * parent. The buttons are re-added top to bottom as positive, neutral, negative; hidden ones
     * stay hidden.
     */
    private void relayoutButtons(LinearLayout buttonPanel) {
        buttonPanel.setOrientation(LinearLayout.VERTICAL);
        buttonPanel.removeAllViews();
        if (mButtonPositive != null) {
            buttonPanel.addView(mButtonPositive);
        }
        if (mButtonNeutral != null) {
            buttonPanel.addView(mButtonNeutral);
        }
        if (mButtonNegative != null) {
            buttonPanel.addView(mButtonNegative);
        }
    }

    /**
     * Compares the label's single-line text width, measured with the view's paint, to the width
     * minus its padding. Example: 500 wide with 30 px padding on each side leaves 440, so a 460 px
     * label counts as overflowing.
     */
    private boolean isEllipsized(TextView tv, int layoutWidth) {
        int startPadding = tv.getPaddingStart();
        int endPadding = tv.getPaddingEnd();
        int availableWidth = layoutWidth - startPadding - endPadding;
        int textWidth = (int) tv.getPaint().measureText(tv.getText().toString());
        return textWidth > availableWidth;
    }

    /**
     * Records the scroll view that onKeyUp forwards keys to, and hides the message panel.
     */
    private void setupContent(ViewGroup contentPanel) {
        final int scrollViewId = mContext.getResources().getIdentifier("scrollView", "id", mMiuixPackageName);
        mScrollView = (ScrollView) mAlertDialogView.findViewById(scrollViewId);
        mScrollView.setFocusable(false);

        contentPanel.setVisibility(View.GONE);
    }

    /**
     * A non-empty title is written into the layout's title view, which setTitle then keeps
     * updated; an empty or null title hides the whole top panel.
     */
    private void setupTitle(ViewGroup topPanel) {
        if (!TextUtils.isEmpty(mTitle)) {
            // Display the title if a title is supplied, else hide it.
            final int alertTitleId = mContext.getResources().getIdentifier("alertTitle", "id", mMiuixPackageName);
            mTitleView = (TextView) topPanel.findViewById(alertTitleId);
            mTitleView.setText(mTitle);
        } else {
            // Hide the title template
            topPanel.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the custom view contains the security share text and it isn't GONE; INVISIBLE
     * still counts.
     */
    private boolean isPrivacyProctected() {
        if (mView == null) {
            return false;
        }

        TextView textView = (TextView)mView.findViewById(R.id.security_share_text);
        if (textView == null) {
            return false;
        }
        return textView.getVisibility() != View.GONE;
    }

    /**
     * Measures with UNSPECIFIED width and height, so the result is the view's natural height
     * without any parent limits.
     */
    private int getViewHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * True when all three button texts are empty, that is, when no button panel will show.
     */
    private boolean needRemoveCustomMargin() {
        return (TextUtils.isEmpty(mButtonPositiveText) && TextUtils.isEmpty(mButtonNegativeText) && TextUtils.isEmpty(mButtonNeutralText));
    }

    private void setupCustom(FrameLayout customPanel) {
        // Without a custom view the panel is hidden.
        if (mView == null) {
            customPanel.setVisibility(View.GONE);
            return;
        }

        // A view can only have one parent, so it is detached before being added to the dialog's
        // custom frame.
        ViewGroup viewParent = (ViewGroup)mView.getParent();
        if (viewParent != null) {
            viewParent.removeView(mView);
        }

        FrameLayout customView = (FrameLayout)mAlertDialogView.findViewById(android.R.id.custom);
        customView.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With a list view present, the custom panel's weight is 0, so it doesn't take leftover
        // space from the list.
        if (mListView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) customPanel.getLayoutParams();
            lp.weight = 0;
        }

        if (needRemoveCustomMargin()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) customPanel.getLayoutParams();
            lp.bottomMargin = 0;
        }

        if (mView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) mView;
            View progress = viewGroup.findViewById(android.R.id.progress);
            // Both branches clear the panel's padding; the custom view keeps its own padding only
            // when it holds a progress view that isn't a ProgressBar.
            if (progress != null && !(progress instanceof ProgressBar)) {
                customPanel.setPadding(0, 0, 0, 0);
            } else {
                customPanel.setPadding(0, 0, 0, 0);
                viewGroup.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * True only when the custom view has both the screen view and the share view, neither is GONE,
     * and the screen view has more than one screen.
     */
    private boolean shouldAvoidScroll() {
        if (mView == null) {
            return false;
        }

        ScreenView screenView = (ScreenView) mView.findViewById(R.id.screen_view);
        View mishareView = (View) mView.findViewById(R.id.mishare_view);
        if (screenView == null || mishareView == null) {
            return false;
        }

        if (screenView.getVisibility() == View.GONE || mishareView.getVisibility() == View.GONE) {
            return false;
        }

        return screenView.getScreenCount() > 1;
    }

    /**
     * Each panel is found by name in the resource package, and a missing panel is skipped. The
     * content panel is always hidden, and buttons are set up last.
     */
    public void setupView() {
        final int topPannelId = mContext.getResources().getIdentifier("topPanel", "id", mMiuixPackageName);
        ViewGroup topPanel = (ViewGroup) mAlertDialogView.findViewById(topPannelId);
        if (topPanel != null) {
            setupTitle(topPanel);
        }

        final int contentPanelId = mContext.getResources().getIdentifier("contentPanel", "id", mMiuixPackageName);
        ViewGroup contentPanel = (ViewGroup) mAlertDialogView.findViewById(contentPanelId);
        if (contentPanel != null) {
            contentPanel.setVisibility(View.GONE);
        }

        final int customPanelId = mContext.getResources().getIdentifier("customPanel", "id", mMiuixPackageName);
        FrameLayout customPanel = (FrameLayout) mAlertDialogView.findViewById(customPanelId);
        if (customPanel != null) {
            setupCustom(customPanel);
        }

        final int buttonPanelId = mContext.getResources().getIdentifier("buttonPanel", "id", mMiuixPackageName);
        ViewGroup buttonPanel = (ViewGroup) mAlertDialogView.findViewById(buttonPanelId);
        if (buttonPanel != null) {
            setupButtons(buttonPanel);
        }
    }

    /**
     * Detaches the custom view so the reflected factory can attach it to its own dialog.
     */
    private void prepareCustomView() {
        if (mView == null) {
            return;
        }

        ViewGroup viewParent = (ViewGroup)mView.getParent();
        if (viewParent != null) {
            viewParent.removeView(mView);
        }
    }

    private Dialog createMiuixShareAlertDialog(Context context) {
        try {
            Class<?> miuiStub = Class.forName("miuix.stub.MiuixStub", true, context.getClassLoader());
            // The parameter types must match the factory's signature exactly, and the invoke
            // arguments below follow the same order. Any failure, from a missing class to an
            // exception in the factory, returns null and sends installContent down the fallback
            // path.
            final Method m = miuiStub.getDeclaredMethod("createMiuiShareAlertDialog", Context.class, Integer.TYPE, CharSequence.class, CharSequence.class, Boolean.TYPE, View.class, View.class, CharSequence.class, OnClickListener.class, CharSequence.class, OnClickListener.class, CharSequence.class, OnClickListener.class , OnDismissListener.class,  Boolean.TYPE, Boolean.TYPE, Boolean.TYPE);
            m.setAccessible(true);
            // The theme is always looked up in the fixed stub package, whatever mMiuixPackageName
            // is.
            final int theme = context.getResources().getIdentifier("AlertDialog.Theme.DayNight", "style", "miuix.stub");
            prepareCustomView();
            // The fourth argument, a CharSequence, is passed as null. The three button listeners
            // are passed whether or not their texts are set.
            return (Dialog)m.invoke(null, context, theme, mTitle, null, true, mCustomTitleView, mView, mButtonPositiveText, mPositiveButtonListener, mButtonNeutralText, mNeutralButtonListener, mButtonNegativeText, mNegativeButtonListener, mDismissListener, shouldAvoidScroll(), isPrivacyProctected(), mIsOpenStyle);
        } catch (Exception e) {
            Slog.i(TAG, "createMiuixAlertDialog failed: ", e);
            return null;
        }
    }

    /**
     * Inflated without a parent. The title text is copied from mTitle at this moment and isn't
     * updated by later setTitle calls.
     */
    private View prepareCutomTitle(OnClickListener closeButtonListener) {
        View customTitleView = mWindow.getLayoutInflater().inflate(R.layout.miui_resolver_alert_dialog_custom_title, null);

        final int customAlertTitleId = R.id.customAlertTitle;
        TextView title = (TextView) customTitleView.findViewById(customAlertTitleId);
        title.setText(mTitle);
        final int customAlertCloseButtonId = R.id.customAlertCloseButton;
        ((Button)customTitleView.findViewById(customAlertCloseButtonId)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (closeButtonListener != null) {
                   // mBaseUI is read at click time, so the close button reports the reflected
                   // dialog created after this view. With mNegativeButtonListener passed in,
                   // closing acts like a negative click.
                   closeButtonListener.onClick(mBaseUI, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        return customTitleView;
    }

    /**
     * Forwarded to the stub class only when a reflected dialog exists; reflection failures are
     * logged and ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mBaseUI == null) return;

        try {
            Class<?> miuiStub = Class.forName("miuix.stub.MiuixStub", true, mContext.getClassLoader());
            final Method m = miuiStub.getDeclaredMethod("onConfigurationChanged", Dialog.class, Configuration.class);
            m.setAccessible(true);
            m.invoke(null, mBaseUI, newConfig);
        } catch (Exception e) {
            Slog.i(TAG, "call miuix onConfigurationChanged failed: ", e);
            return;
        }
    }
}
