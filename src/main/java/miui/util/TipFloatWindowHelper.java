/*
 * Shows and hides two kinds of on-screen tip, keyed "phone" and "camera", and records whether each
 * is active in mActionState. A camera tip is handed to a lazily created ClosePhoneTipView. A phone
 * tip is a text view that this class adds to the WindowManager as an overlay just below the status
 * bar. A Runnable on a main-looper Handler hides the phone tip after mDuration milliseconds. Every
 * phone hide clears its flag, detaches the view and calls the dismiss listener, and mIsAddToWM
 * keeps addView and removeView calls paired.
 */
package miui.util;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.PixelFormat;
import android.miui.R;
import android.os.Handler;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TipFloatWindowHelper {
    static final String CAMERA_TYPE = "camera";
    /**
     * Read once from a system property when the class loads; it only controls whether log() writes
     * anything.
     */
    private static boolean DEBUG = SystemProperties.getBoolean("tip.close.screen", false);
    static final String PHONE_TYPE = "phone";
    private static final String TAG = "TipFloatWindowHelper";
    private Context mAppContext;
    private ClosePhoneTipView mClosePhoneTipView;
    /**
     * Auto-hide delay in milliseconds, set to 10000 in the constructor; each show or text change
     * restarts it.
     */
    private int mDuration;
    private View mFloatView;
    /**
     * When the delay expires it runs the same hide path as an explicit hide, so the listener is
     * notified either way.
     */
    private Runnable mHidePhoneViewRunnable = new Runnable() {
        @Override
        public void run() {
            hidePhoneFloatWindow();
        }
    };
    /**
     * True while mFloatView is attached to mWm; checked before every addView and removeView.
     */
    private boolean mIsAddToWM;
    /**
     * Locale tags in effect when mPhoneTip was last loaded.
     */
    private String mLanguage;
    private LayoutParams mLayoutParams;
    private Handler mMainHandler;
    private String mPhoneTip;
    private WindowManager mWm;
    private TipFloatWindowDismissListener tipFloatWindowDismissListener;
    /**
     * Holds only the keys "phone" and "camera", both seeded false in the constructor; any other
     * key makes the show and query methods throw.
     */
    private Map<String, Boolean> mActionState = new HashMap<>();

    class IllegalActionException extends Exception {
        IllegalActionException(String action) {
            super("action:" + action + " is err.  must phone or camera");
        }
    }

    interface TipFloatWindowDismissListener {
        void onDismiss();
    }

    /**
     * Needs a process with a current Application, which supplies the context; the Handler uses its
     * main looper, so the auto-hide runs on the UI thread.
     */
    TipFloatWindowHelper(TipFloatWindowDismissListener listener) {
        this.tipFloatWindowDismissListener = listener;
        this.mDuration = 10000;
        this.mAppContext = ActivityThread.currentActivityThread().getApplication();
        this.mWm = (WindowManager) this.mAppContext.getSystemService(Context.WINDOW_SERVICE);
        this.mMainHandler = new Handler(this.mAppContext.getMainLooper());
        this.mActionState.put(PHONE_TYPE, false);
        this.mActionState.put(CAMERA_TYPE, false);
    }

    /**
     * A repeated show for an action that is already active returns early and does not restart the
     * auto-hide timer.
     */
    void showTipFloatWindow(String action) throws IllegalActionException {
        log("showTipFloatWindow  action=" + action);
        if (this.mActionState.containsKey(action)) {
            if (this.mActionState.get(action)) {
                log("showTipFloatWindow  action=" + action + "  is show");
                return;
            }
            this.mActionState.put(action, true);
            if (action.equals(CAMERA_TYPE)) {
                if (this.mClosePhoneTipView == null) {
                    this.mClosePhoneTipView = new ClosePhoneTipView(this.mAppContext);
                }
                this.mClosePhoneTipView.show();
                return;
            }
            // Only "phone" reaches here: reload the text if the locale changed, then create the
            // window or update it.
            changeFloatWindow();
            return;
        }
        throw new IllegalActionException(action);
    }

    /**
     * The camera flag is cleared here, and the phone flag inside hidePhoneFloatWindow, which fires
     * the listener even if no phone tip was showing.
     */
    void hideAllWindow() {
        if (this.mClosePhoneTipView != null) {
            this.mClosePhoneTipView.hide();
        }
        this.mActionState.put(CAMERA_TYPE, false);
        hidePhoneFloatWindow();
    }

    /**
     * Unknown or inactive actions are silently ignored, unlike in showTipFloatWindow.
     */
    void hideFloatWindow(String action) {
        log("hideFloatWindow  action:" + action);
        if (this.mActionState.containsKey(action) && this.mActionState.get(action)) {
            this.mActionState.put(action, false);
            if (action.equals(CAMERA_TYPE)) {
                if (this.mClosePhoneTipView != null) {
                    this.mClosePhoneTipView.hide();
                }
                this.mActionState.put(CAMERA_TYPE, false);
                return;
            }
            // For "phone" the flag was just cleared, so getTipContent returns null and the window
            // and its timer are removed.
            String tip = getTipContent();
            if (tip == null) {
                hidePhoneFloatWindow();
            } else {
                changeTipInternal(tip);
            }
        }
    }

    /**
     * Unknown keys throw instead of returning false.
     */
    boolean isShowing(String action) throws IllegalActionException {
        if (this.mActionState.containsKey(action)) {
            return this.mActionState.get(action);
        }
        throw new IllegalActionException(action);
    }

    /**
     * Null means no phone tip is active, and callers treat it as nothing to display.
     */
    private String getTipContent() {
        if (this.mActionState.get(PHONE_TYPE)) {
            return this.mPhoneTip;
        }
        return null;
    }

    /**
     * The first call builds and attaches the view; later calls only replace its text and restart
     * the timer.
     */
    private void changeFloatWindow() {
        initTip();
        String tip = getTipContent();
        if (tip == null) {
            return;
        }
        if (this.mFloatView == null) {
            visibleFloatWindow(tip);
        } else {
            changeTip(tip);
        }
    }

    private void visibleFloatWindow(String tip) {
        log("visibleFloatWindow");
        createFloatView(tip);
        // createFloatView does nothing once mFloatView exists, so a reused view is attached again
        // only if it was removed.
        if (!this.mIsAddToWM) {
            this.mWm.addView(this.mFloatView, this.mLayoutParams);
            this.mIsAddToWM = true;
        }
        // Cancelling any pending hide before posting keeps a single timeout, counted from the
        // latest show.
        if (this.mMainHandler.hasCallbacks(this.mHidePhoneViewRunnable)) {
            this.mMainHandler.removeCallbacks(this.mHidePhoneViewRunnable);
        }
        this.mMainHandler.postDelayed(this.mHidePhoneViewRunnable, this.mDuration);
    }

    private void hidePhoneFloatWindow() {
        log("hideFloatWindow");
        if (this.mMainHandler.hasCallbacks(this.mHidePhoneViewRunnable)) {
            this.mMainHandler.removeCallbacks(this.mHidePhoneViewRunnable);
        }
        this.mActionState.put(PHONE_TYPE, false);
        if (this.tipFloatWindowDismissListener != null) {
            this.tipFloatWindowDismissListener.onDismiss();
        }
        // If removal fails, the error is logged and the flag is still cleared, so the next show
        // calls addView again.
        if (this.mIsAddToWM) {
            try {
                this.mWm.removeView(this.mFloatView);
                this.mIsAddToWM = false;
            } catch (Exception e) {
                log("hideFloatWindowInternal  e=" + e);
                this.mIsAddToWM = false;
            }
        }
    }

    private void changeTip(String tip) {
        log("changeTip");
        changeTipInternal(tip);
        if (this.mMainHandler.hasCallbacks(this.mHidePhoneViewRunnable)) {
            this.mMainHandler.removeCallbacks(this.mHidePhoneViewRunnable);
        }
        this.mMainHandler.postDelayed(this.mHidePhoneViewRunnable, this.mDuration);
    }

    /**
     * Attaches the view again if it was hidden, then swaps the text; does nothing if the view was
     * never created.
     */
    private void changeTipInternal(String tip) {
        log("changeTipInternal  mFloatView=" + this.mFloatView);
        if (this.mFloatView != null) {
            if (!this.mIsAddToWM) {
                this.mWm.addView(this.mFloatView, this.mLayoutParams);
                this.mIsAddToWM = true;
            }
            TextView tv = (TextView) this.mFloatView.findViewById(16908299);
            try {
                tv.setText(tip);
            } catch (Exception e) {
                log("changeTipInternal  e=" + e);
            }
        }
    }

    /**
     * Compares the full locale tag list; a switch from "en-US" to "fr-FR" reloads the string,
     * while an unchanged locale reuses the cached mPhoneTip.
     */
    private void initTip() {
        String language = this.mAppContext.getResources().getConfiguration().getLocales().toLanguageTags();
        if (!TextUtils.equals(this.mLanguage, language)) {
            this.mLanguage = language;
            this.mPhoneTip = this.mAppContext.getResources().getString(R.string.tip_close_screen_phone);
        }
    }

    private View getDefaultView(Context context, String text) {
        View v = LayoutInflater.from(context).inflate(R.layout.tip_transient_notification, null);
        ((TextView) v.findViewById(16908299)).setText(text);
        return v;
    }

    /**
     * Looks up the platform dimension by name; if the id is 0 (not found), the fallback is 56
     * pixels.
     */
    private int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 56;
    }

    /**
     * Layout params and view are built once and then reused; if building throws, the error is
     * logged and mFloatView can stay null.
     */
    private void createFloatView(String tip) {
        log("visibleFloatWindowInternal  mFloatView=" + this.mFloatView + ",  tip=" + tip);
        if (this.mFloatView == null) {
            try {
                this.mLayoutParams = new LayoutParams();
                this.mLayoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
                this.mLayoutParams.flags = 2312;
                this.mLayoutParams.x = 0;
                // A y offset of one status-bar height places the tip just below the bar.
                this.mLayoutParams.y = getStatusBarHeight(this.mAppContext);
                this.mLayoutParams.gravity = 49;
                this.mLayoutParams.width = LayoutParams.WRAP_CONTENT;
                this.mLayoutParams.height = LayoutParams.WRAP_CONTENT;
                this.mLayoutParams.format = PixelFormat.TRANSPARENT;
                // Makes the overlay visible to every user, not only the current one.
                this.mLayoutParams.privateFlags |= LayoutParams.SYSTEM_FLAG_SHOW_FOR_ALL_USERS;
                this.mFloatView = getDefaultView(this.mAppContext, tip);
                this.mFloatView.clearFocus();
            } catch (Exception e) {
                log("visibleFloatWindowInternal  e=" + e);
            }
        }
    }

    private void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
