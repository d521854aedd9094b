/*
 * Throttles the vsync rate of freeform windows to a divisor aimed at 60 fps while the user is idle
 * or the window is unfocused, and lifts it on touch. Input, focus, window-mode and display
 * callbacks post messages to mHandler, which runs setVsyncRateDefault or resetVsyncRate on the
 * looper of the thread that built this object. mVsyncSet records whether a divisor is applied and
 * mVsyncScheduled whether an idle request is pending. initialize must run first: until it sets
 * mEnabled, setVsyncRate and onDisplayChanged do nothing.
 */
package android.view;

import android.app.WindowConfiguration;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.android.internal.policy.DecorView;
import com.android.internal.util.FastMath;

public class VsyncRateControllerStubImpl implements VsyncRateControllerStub {
    private static final boolean DBG = true;
    private static final float DEFAULT_TARGET_FRAMERATE = 60.0f;
    private static final long IDLE_TIMER_DELAY_MS = 2000;
    private static final int MSG_RESET_VSYNC_RATE = 2001;
    private static final int MSG_SET_VSYNC_RATE_DEFAULT = 2000;
    private static final int MSG_SET_VSYNC_RATE_IDLE = 2002;
    private static final String TAG = "ViewRootImpl";
    private static final int VSYNC_REQUEST_NONE = 0;
    private String DecorViewLogTag = "DecorView";
    private String mBasePackageName;
    private ChoreographerStub mChoreographer;
    /**
     * Divisor last passed to the choreographer while mVsyncSet is true; used to drop repeated
     * requests.
     */
    private int mCurrentCount;
    private float mCurrentRefreshRate;
    private boolean mEnabled;
    final VsyncRateControllerHandler mHandler = new VsyncRateControllerHandler();
    /**
     * Uptime of the previous input event; it is read only to log how long the user was idle.
     */
    private long mLastUserInputTime = SystemClock.uptimeMillis();
    /**
     * Set when an idle request is posted and cleared by cancelSetVsyncRate, which setVsyncRate
     * calls when that request runs.
     */
    private boolean mVsyncScheduled;
    private boolean mVsyncSet = false;

    /**
     * Both the default and the idle message apply the 60 fps target, so they differ only in when
     * they are posted and which one cancelSetVsyncRate can remove.
     */
    final class VsyncRateControllerHandler extends Handler {
        VsyncRateControllerHandler() {
        }

        @Override
        public String getMessageName(Message message) {
            switch (message.what) {
                case VsyncRateControllerStubImpl.MSG_SET_VSYNC_RATE_DEFAULT /* 2000 */:
                    return "MSG_SET_VSYNC_RATE_DEFAULT";
                case VsyncRateControllerStubImpl.MSG_RESET_VSYNC_RATE /* 2001 */:
                    return "MSG_RESET_VSYNC_RATE";
                case VsyncRateControllerStubImpl.MSG_SET_VSYNC_RATE_IDLE /* 2002 */:
                    return "MSG_SET_VSYNC_RATE_IDLE";
                default:
                    return super.getMessageName(message);
            }
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case VsyncRateControllerStubImpl.MSG_SET_VSYNC_RATE_DEFAULT /* 2000 */:
                case VsyncRateControllerStubImpl.MSG_SET_VSYNC_RATE_IDLE /* 2002 */:
                    VsyncRateControllerStubImpl.this.setVsyncRateDefault();
                    return;
                case VsyncRateControllerStubImpl.MSG_RESET_VSYNC_RATE /* 2001 */:
                    VsyncRateControllerStubImpl.this.resetVsyncRate();
                    return;
                default:
                    super.handleMessage(message);
                    return;
            }
        }
    }

    /**
     * Removes pending idle requests only; an already posted MSG_SET_VSYNC_RATE_DEFAULT still runs.
     */
    public void cancelSetVsyncRate() {
        this.mHandler.removeMessages(MSG_SET_VSYNC_RATE_IDLE);
        this.mVsyncScheduled = false;
    }

    /**
     * The refresh rate is sampled here, and later changes arrive through onDisplayChanged; once
     * set, mEnabled stays true because nothing in this class clears it.
     */
    public void initialize(ViewRootImpl viewRoot, ChoreographerStub choreographer) {
        this.mChoreographer = choreographer;
        this.mBasePackageName = viewRoot.mBasePackageName;
        this.mCurrentRefreshRate = viewRoot.mDisplay.getRefreshRate();
        if (!this.mEnabled) {
            this.mEnabled = true;
        }
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }

    public void onDisplayChanged(float refreshRate) {
        // The new rate is kept for the next setVsyncRate; while throttled, the old divisor is lifted.
        if (!this.mEnabled || refreshRate == this.mCurrentRefreshRate) {
            return;
        }
        if (DBG) {
            Log.d("ViewRootImpl", this.mBasePackageName + ": setVsyncRate onDisplayChanged. currentRefreshRate = " + refreshRate);
        }
        this.mCurrentRefreshRate = refreshRate;
        // Resetting drops a divisor computed for the old rate, e.g. 2 from 120 Hz, which would
        // give 45 fps once the display runs at 90 Hz.
        if (this.mVsyncSet) {
            this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_RESET_VSYNC_RATE));
        }
    }

    public void onInputEvent(InputEvent event, View decorView, boolean updatedWhileNotInTouchMode) {
        long now = SystemClock.uptimeMillis();
        // Only motion events in freeform windows with updatedWhileNotInTouchMode true are acted
        // on; every other event just refreshes mLastUserInputTime.
        if ((decorView instanceof DecorView) && decorView.getResources().getConfiguration().windowConfiguration.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_FREEFORM && updatedWhileNotInTouchMode && (event instanceof MotionEvent)) {
            // A touch-down lifts the throttle, or drops a pending idle request so it
            // cannot fire mid-gesture.
            if (((MotionEvent) event).getAction() == MotionEvent.ACTION_DOWN) {
                if (this.mVsyncSet) {
                    if (DBG) {
                        Log.d("ViewRootImpl", this.mBasePackageName + ": onInputEvent: restoring VsyncRate. idle time is" + (now - this.mLastUserInputTime) + "ms");
                    }
                    this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_RESET_VSYNC_RATE));
                } else if (this.mVsyncScheduled) {
                    if (DBG) {
                        Log.d("ViewRootImpl", this.mBasePackageName + ": setVsyncRate: canceling scheduled setVsyncRate. idle time is" + (now - this.mLastUserInputTime) + "ms");
                    }
                    cancelSetVsyncRate();
                }
            } else if (((MotionEvent) event).getAction() == MotionEvent.ACTION_UP) {
                if (DBG) {
                    Log.d("ViewRootImpl", this.mBasePackageName + ": onInputEvent: scheduled setVsyncRate");
                }
                // The idle request fires 2000 ms after lift-off, the same as IDLE_TIMER_DELAY_MS.
                // Several lifts post several messages, but the first to run calls
                // cancelSetVsyncRate and removes the rest.
                scheduleSetVsyncRateOnIdle(2000 + now);
            }
        }
        // Updated after the idle time is logged, so the log shows the gap since the previous
        // event.
        this.mLastUserInputTime = now;
    }

    public void onWindowFocusChanged(View decorView, boolean hasWindowFocus, boolean inTouchMode) {
        // Gaining focus in touch mode lifts the throttle; losing focus, or focus outside touch
        // mode, applies 60 fps at once rather than after the idle delay.
        if ((decorView instanceof DecorView) && decorView.getResources().getConfiguration().windowConfiguration.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_FREEFORM) {
            if (hasWindowFocus && inTouchMode) {
                if (DBG) {
                    Log.d("ViewRootImpl", this.mBasePackageName + ": resetVsyncRate on focus changed; hasWindowFocus is " + hasWindowFocus + "; inTouchMode is " + inTouchMode);
                }
                this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_RESET_VSYNC_RATE));
                return;
            }
            if (DBG) {
                Log.d("ViewRootImpl", this.mBasePackageName + ": setVsyncRate on focus changed; hasWindowFocus is " + hasWindowFocus + "; inTouchMode is " + inTouchMode);
            }
            this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_SET_VSYNC_RATE_DEFAULT));
        }
    }

    public void onWindowModeChanged(int oldWindowMode, int curWindowMode) {
        if (curWindowMode != oldWindowMode) {
            // Leaving freeform mode lifts the throttle, and entering it applies the throttle at once.
            if (oldWindowMode == WindowConfiguration.WINDOWING_MODE_FREEFORM) {
                this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_RESET_VSYNC_RATE));
                if (DBG) {
                    Log.d(this.DecorViewLogTag, this.mBasePackageName + ": resetVsyncRate  windowmode is " + curWindowMode + "; oldwindowmode is " + oldWindowMode);
                    return;
                }
                return;
            } else if (curWindowMode == WindowConfiguration.WINDOWING_MODE_FREEFORM) {
                this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG_SET_VSYNC_RATE_DEFAULT));
                if (DBG) {
                    Log.d(this.DecorViewLogTag, this.mBasePackageName + ": setVsyncRate  windowmode is " + curWindowMode + "; oldwindowmode is " + oldWindowMode);
                    return;
                }
                return;
            } else {
                return;
            }
        }
        return;
    }

    /**
     * Has no effect unless a divisor is set, so extra reset messages do nothing. It drops any
     * pending idle request so the throttle does not return 2 seconds later, writes
     * VSYNC_REQUEST_NONE, then calls requestVsyncRate; the logged rate is always 0.
     */
    public void resetVsyncRate() {
        int rate = 0;
        if (!this.mVsyncSet) {
            return;
        }
        if (this.mVsyncScheduled) {
            cancelSetVsyncRate();
        }
        this.mChoreographer.setVsyncRate(VSYNC_REQUEST_NONE);
        this.mVsyncSet = false;
        if (DBG) {
            Log.d("ViewRootImpl", this.mBasePackageName + ": resetVsyncRate: rate =" + rate);
        }
        this.mChoreographer.requestVsyncRate();
    }

    /**
     * dueTime uses the SystemClock.uptimeMillis base that sendMessageAtTime expects; marking the
     * message asynchronous lets it pass synchronization barriers on the looper.
     */
    public void scheduleSetVsyncRateOnIdle(long dueTime) {
        Message msg = this.mHandler.obtainMessage(MSG_SET_VSYNC_RATE_IDLE);
        msg.setAsynchronous(true);
        this.mHandler.sendMessageAtTime(msg, dueTime);
        this.mVsyncScheduled = true;
    }

    public void setVsyncRate(float targetFrameRate) {
        if (!this.mEnabled) {
            return;
        }
        if (this.mVsyncScheduled) {
            cancelSetVsyncRate();
        }
        // The divisor is the refresh rate over the target, rounded: 120 Hz at 60 fps gives 2, so
        // every second vsync is used, and 60 Hz gives 1.
        int rate = FastMath.round(this.mCurrentRefreshRate / targetFrameRate);
        if (rate < 0) {
            Log.e("ViewRootImpl", this.mBasePackageName + ": setVsyncRate: Invalid value, rate = " + rate);
        } else if (this.mVsyncSet && rate == this.mCurrentCount) {
            if (DBG) {
                Log.d("ViewRootImpl", this.mBasePackageName + ": setVsyncRate: Ignore duplicate value, rate =" + rate + ", current rate = " + this.mCurrentCount);
            }
        } else {
            this.mChoreographer.setVsyncRate(rate);
            this.mVsyncSet = true;
            this.mCurrentCount = rate;
            if (DBG) {
                Log.d("ViewRootImpl", this.mBasePackageName + ": setVsyncRate: rate =" + rate);
            }
        }
    }

    public void setVsyncRateDefault() {
        setVsyncRate(DEFAULT_TARGET_FRAMERATE);
    }
}
