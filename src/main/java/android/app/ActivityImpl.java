/*
 * Forwards Activity lifecycle, input and WebView events to two optional helpers: a content
 * interceptor held in mInterceptor and a split-mode helper held in mCustActivity. Both helpers are
 * created only in onCreate, so a helper left null there makes the matching calls in every other
 * method do nothing. Interceptor calls only need the field to be non-null. Every split call also
 * needs isRequestSplit(self) to be true for the activity passed in.
 */
package android.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import miui.contentcatcher.IInterceptor;
import miui.contentcatcher.InterceptorProxy;
import miui.cust.MiuiCustUtils;
import miui.os.DeviceFeature;

public class ActivityImpl implements ActivityStub {

    public static final int RESULT_DESTROYED_FINISH_SKIPPED = 200;

    /**
     * Stays null unless onCreate creates it, and nothing in this class sets it back to null.
     */
    private MiuiCustSplitActivity mCustActivity = null;

    /**
     * Set in onCreate from InterceptorProxy.create, which may still leave it null, so each
     * forwarding method checks it first.
     */
    private IInterceptor mInterceptor;

    /**
     * Input events that arrive before onCreate has created the interceptor are dropped without
     * notice.
     */
    public void dispatchKeyEventForCatcher(KeyEvent event, View decorView, Activity activity) {
        if (mInterceptor != null) {
            mInterceptor.dispatchKeyEvent(event, decorView, activity);
        }
    }

    public void dispatchTouchEventForCatcher(MotionEvent event, View decorView, Activity activity) {
        if (mInterceptor != null) {
            mInterceptor.dispatchTouchEvent(event, decorView, activity);
        }
    }

    /**
     * This method returns nothing, so it cannot cancel the finish. It only notifies the split
     * helper.
     */
    public void finish(Activity self) {
        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.splitActivityFinish();
        }
    }

    public void notifyContentChange() {
        if (mInterceptor != null) {
            mInterceptor.notifyContentChange();
        }
    }

    public void notifyWebView(View view, boolean isForeground) {
        if (mInterceptor != null) {
            mInterceptor.notifyWebView(view, isForeground);
        }
    }

    public void onBackPressed(Activity self) {
        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.handleBackPressed();
        }
    }

    public void onConfigurationChanged(Activity self, Configuration newConfig) {
        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.onSplitActivityConfigurationChanged(newConfig);
        }
    }

    public void onCreate(Activity self, IBinder assistToken) {
        // Creating only when null means a second onCreate on this instance keeps the existing
        // interceptor rather than replacing it.
        if (mInterceptor == null) {
            mInterceptor = InterceptorProxy.create(self);
        }
        // Checked again because create may have returned null.
        if (mInterceptor != null) {
            mInterceptor.notifyActivityCreate();
        }

        // The split helper is built once, and only when the device feature is on and the launching
        // intent has the extended-flags bit selected by mask 4 set. Otherwise mCustActivity stays
        // null and every split branch here and in later callbacks is skipped.
        if (DeviceFeature.SUPPORT_SPLIT_ACTIVITY && mCustActivity == null &&
                (self.getIntent().getExtendedFlags()&4) != 0) {
            mCustActivity = (MiuiCustSplitActivity) MiuiCustUtils.createObj(MiuiCustSplitActivity.class);
        }

        // isRequestSplit decides per activity, so split mode can stay uninitialised even when the
        // helper exists.
        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.initSplitMode(assistToken);
        }
    }

    /**
     * The interceptor is notified before the split helper is torn down.
     */
    public void onDestroy(Activity self) {
        if (mInterceptor != null) {
            mInterceptor.notifyActivityDestroy();
        }

        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.onSplitActivityDestroy();
        }
    }

    public void onMultiWindowModeChanged(Activity self, boolean isInMultiWindowMode, Configuration newConfig) {
        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.setLastReportedMultiWindowMode(isInMultiWindowMode);
        }
    }

    public void onNewIntent(Activity self, Intent intent) {
        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.onSplitActivityNewIntent(intent);
        }
    }

    public void onPause(Activity self) {
        if (mInterceptor != null) {
            mInterceptor.notifyActivityPause();
        }

        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.onSplitActivityPaused();
        }
    }

    public void onRestart(Activity self) {
        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.onSplitActivityRestart();
        }
    }

    public void onResume(Activity self) {
        if (mInterceptor != null) {
            mInterceptor.notifyActivityResume();
        }
        // Runs on every resume, whether or not either helper exists.
        ActivityInjector.checkAccessControl(self);

        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.onSplitActivityResume();
        }
    }

    public void onStart(Activity self) {
        if (mInterceptor != null) {
            mInterceptor.notifyActivityStart();
        }
    }

    public void onStop(Activity self) {
        if (mInterceptor != null) {
            mInterceptor.notifyActivityStop();
        }

        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.onSplitActivityStop();
        }
    }

    public void setRequestedOrientation(Activity self, int requestedOrientation){
        if (mCustActivity != null && mCustActivity.isRequestSplit(self)) {
            mCustActivity.setSplitActivityOrientation(requestedOrientation);
        }
    }

    public void setWebView(View view, boolean isForeground) {
        if (mInterceptor != null) {
            mInterceptor.setWebView(view, isForeground);
        }
    }

    /**
     * The short-circuit order matters. handleStartSplitActivity runs only when the helper exists
     * and split was requested. For example, with mCustActivity null the method returns false
     * without calling anything, which tells the caller the start was not handled here.
     */
    public boolean startActivity(Activity self, Intent intent) {
        return mCustActivity != null && mCustActivity.isRequestSplit(self) &&
                mCustActivity.handleStartSplitActivity(intent);
    }

}
