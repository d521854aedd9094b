/*
 * Draws a desktop-style caption bar above an app window and turns clicks and drags on it into
 * window operations. It learns the task's component name, display, id and bounds from the activity
 * and from ActivityManager. It then asks the MiuiPcLauncher returned by MiuiPcManager for a
 * capability bitmask, mDecorCapStatus, which decides which caption buttons appear and how the
 * caption is sized. Taps are found by hit-testing rectangles cached in onLayout, confirmed by the
 * GestureDetector, and sent back to the launcher together with a Binder the launcher can call to
 * minimize the task or replace the bitmask. Caption drags and two-finger drags move the task.
 * Inflation must finish (it sets mCaption) and setPhoneWindow must run before the first measure or
 * layout, because both read the caption, the owner window and the button views.
 */
package com.android.internal.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.AppTask;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.pc.MiuiPcLauncher;
import android.pc.MiuiPcManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Slog;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.HapticFeedbackConstants;
import android.view.IWindow;
import android.view.IWindowManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window.WindowControllerCallback;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.policy.PhoneWindow;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Holds at most one content view plus the caption child, and intercepts touches itself rather than
 * letting the caption's buttons handle their own clicks.
 */
public class MiuiPcDecorCaptionView extends DecorCaptionView implements OnTouchListener, OnGestureListener {
    /**
     * Zero means the capability bitmask has not been fetched; checkDecorCapByPclauncher only
     * queries the launcher while the status is zero, so writing zero forces a fresh query.
     */
    private static final int DECOR_CAP_NOT_INIT = 0;
    private static final String TAG = "MiuiPcDecorCaptionView";
    private final String CLIENT_DESCRIPTOR;
    private final int CODE_CLIENT_MIN;
    private final int CODE_RESET_DECOR_CAP;
    private final int OPERATE_RECOVERY_FROM_MIN;
    private final int OPERATE_UPDATE_INFO;
    private final int OPERATE_WINDOW_BACK;
    private final int OPERATE_WINDOW_CLOSE;
    private final int OPERATE_WINDOW_FULL;
    private final int OPERATE_WINDOW_MAX;
    private final int OPERATE_WINDOW_MIN;
    private final int OPERATE_WINDOW_RESTORE;
    /**
     * Last app bounds read from the task configuration; starts as a 1x1 rectangle so
     * sendInfoToPcLauncher always has a non-null Rect to send.
     */
    private Rect mAppBounds;
    private TextView mAppLabel;
    private View mCaption;
    private boolean mCheckForDragging;
    private View mClickTarget;
    private Binder mClientBinder;
    private View mClose;
    private final Rect mCloseRect;
    private View mContent;
    private Context mContext;
    /**
     * Written both by the Binder callback, which runs on a binder thread, and by UI-thread code,
     * so it is volatile to make the newest value visible to the other thread.
     */
    private volatile int mDecorCapStatus;
    BroadcastReceiver mDisableReceiver;
    private int mDisplayId;
    private int mDragSlop;
    private boolean mDragging;
    private GestureDetector mGestureDetector;
    /**
     * Pointer positions recorded at ACTION_POINTER_DOWN; checkTwoFingerEventNeedIntercept measures
     * later movement of pointers 0 and 1 against them.
     */
    private final float[] mInitMotionX;
    private final float[] mInitMotionY;
    private View mMaximize;
    private final Rect mMaximizeRect;
    private boolean mNeedCheckIntercept;
    private boolean mOverlayWithAppContent;
    private PhoneWindow mOwner;
    private String mPackOrCompName;
    private View mPcBack;
    private final Rect mPcBackRect;
    private View mPcClose;
    private final Rect mPcCloseRect;
    private View mPcFull;
    private final Rect mPcFullRect;
    private View mPcMax;
    private final Rect mPcMaxRect;
    private View mPcMin;
    private final Rect mPcMinRect;
    /**
     * Bounds most recently sent to the launcher; sendInfoToPcLauncher compares against them to
     * skip small moves and to detect size changes.
     */
    private int mPreBottom;
    private int mPreLeft;
    private int mPreRight;
    private int mPreTop;
    private View mRestore2Default;
    private final Rect mRestoreDefRect;
    /**
     * Vertical scroll of the root view, subtracted from touch y in onInterceptTouchEvent so
     * touches line up with the caption's unscrolled hit rectangles.
     */
    private int mRootScrollY;
    private boolean mShow;
    private int mStackId;
    private int mTaskId;
    private ArrayList<View> mTouchDispatchList;
    private int mTouchDownX;
    private int mTouchDownY;

    {
        this.mOwner = null;
        this.mShow = false;
        this.mDragging = false;
        this.mOverlayWithAppContent = false;
        this.mTouchDispatchList = new ArrayList<>(2);
        this.mCloseRect = new Rect();
        this.mMaximizeRect = new Rect();
        this.mRestoreDefRect = new Rect();
        this.mInitMotionX = new float[2];
        this.mInitMotionY = new float[2];
        // Receiving this broadcast moves the whole task to the back through hideTask.
        this.mDisableReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                MiuiPcDecorCaptionView.this.hideTask("disable_pcmode");
            }
        };
        this.mContext = null;
        this.mPcBackRect = new Rect();
        this.mPcFullRect = new Rect();
        this.mPcMinRect = new Rect();
        this.mPcMaxRect = new Rect();
        this.mPcCloseRect = new Rect();
        this.OPERATE_WINDOW_FULL = 200;
        this.OPERATE_WINDOW_MAX = 201;
        this.OPERATE_WINDOW_MIN = 202;
        this.OPERATE_WINDOW_RESTORE = 203;
        this.OPERATE_UPDATE_INFO = 204;
        this.OPERATE_RECOVERY_FROM_MIN = 205;
        this.OPERATE_WINDOW_CLOSE = 206;
        this.OPERATE_WINDOW_BACK = 207;
        this.mAppBounds = new Rect(0, 0, 1, 1);
        // -1 marks an unknown task; both -1 and 0 count as unknown in checkTaskIdByActivity and
        // sendInfoToPcLauncher.
        this.mTaskId = -1;
        this.mStackId = -1;
        this.mDisplayId = -1;
        this.mPreLeft = 0;
        this.mPreTop = 0;
        this.mPreRight = 0;
        this.mPreBottom = 0;
        this.CLIENT_DESCRIPTOR = "com.android.pcmode.Client";
        this.CODE_CLIENT_MIN = 1;
        this.CODE_RESET_DECOR_CAP = 2;
        this.mDecorCapStatus = DECOR_CAP_NOT_INIT;
        this.mPackOrCompName = null;
        // Callback the PC launcher uses to minimize this task or reset its decor capabilities.
        this.mClientBinder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The cases use the same numbers as CODE_CLIENT_MIN and CODE_RESET_DECOR_CAP, and
                // each first checks that the caller wrote the CLIENT_DESCRIPTOR interface token.
                switch (code) {
                    case 1:
                        data.enforceInterface("com.android.pcmode.Client");
                        int action = data.readInt();
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("client_min, taskId:");
                        stringBuilder.append(MiuiPcDecorCaptionView.this.mTaskId);
                        stringBuilder.append(" action:");
                        stringBuilder.append(action);
                        Slog.d(MiuiPcDecorCaptionView.TAG, stringBuilder.toString());
                        MiuiPcDecorCaptionView.this.hideTask("client_min");
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.android.pcmode.Client");
                        int decor = data.readInt();
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append("client_resetDecorCap taskId:");
                        stringBuilder2.append(MiuiPcDecorCaptionView.this.mTaskId);
                        stringBuilder2.append(" ");
                        stringBuilder2.append(MiuiPcDecorCaptionView.this.mPackOrCompName);
                        stringBuilder2.append(" old:");
                        stringBuilder2.append(MiuiPcDecorCaptionView.this.mDecorCapStatus);
                        stringBuilder2.append(" new:");
                        stringBuilder2.append(decor);
                        stringBuilder2.append(" ");
                        stringBuilder2.append(System.identityHashCode(MiuiPcDecorCaptionView.this));
                        Slog.d(MiuiPcDecorCaptionView.TAG, stringBuilder2.toString());
                        // The new bitmask takes effect the next time buttons are refreshed, which
                        // happens on every layout. A non-zero value also stops
                        // checkDecorCapByPclauncher from querying the launcher again.
                        MiuiPcDecorCaptionView.this.mDecorCapStatus = decor;
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes fall through to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
        };
    }

    /**
     * Each constructor ends in init, so the drag slop, gesture detector and context are ready
     * before any touch arrives.
     */
    public MiuiPcDecorCaptionView(Context context) {
        super(context);
        init(context);
    }

    public MiuiPcDecorCaptionView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public MiuiPcDecorCaptionView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context);
    }

    /**
     * Resolves the package's launch intent to an activity and loads that activity's label. Any
     * exception in the chain is printed, and the empty string is returned.
     */
    private String getLabel(Context context) {
        String label = "";
        try {
            PackageManager pm = context.getPackageManager();
            label = pm.resolveActivity(pm.getLaunchIntentForPackage(context.getPackageName()), 0).loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. For
     * example, a theme wrapper around an Activity yields that Activity. Returns null, with a log
     * entry, for a null context or a chain that ends without an Activity.
     */
    private Activity getActivity(Context context) {
        if (context == null) {
            Slog.e(TAG, "View didn't init!");
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else {
            if (context instanceof ContextWrapper) {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
            Slog.e(TAG, "Didn't find Activity!");
            return null;
        }
    }

    /**
     * The maximize button shows when bit 1024 or bit 4096 is set. If both are set, bit 1024 takes
     * priority: 5120 (1024|4096) shows the maximize icon, and a tap sends OPERATE_WINDOW_MAX.
     */
    private boolean needShowMaxBtn() {
        return (this.mDecorCapStatus & 1024) == 1024 || (this.mDecorCapStatus & 4096) == 4096;
    }

    private boolean isMaxBtnShowMax() {
        return (this.mDecorCapStatus & 1024) == 1024;
    }

    private boolean isMaxBtnShowRestore() {
        return (this.mDecorCapStatus & 4096) == 4096;
    }

    private boolean isFullBtnShowFull() {
        return (this.mDecorCapStatus & 512) == 512;
    }

    /**
     * Bit 512 or bit 2048 makes the caption's visibility depend on bit 512 as well as mShow; see
     * updateCaptionVisibility.
     */
    private boolean isFullBtnActive() {
        return (this.mDecorCapStatus & 512) == 512 || (this.mDecorCapStatus & 2048) == 2048;
    }

    /**
     * Bit 16384 enables the two-finger intercept and the two-finger drag paths.
     */
    private boolean isSupportTwoFinger() {
        return (this.mDecorCapStatus & 16384) == 16384;
    }

    /**
     * mGestureDetector reports to this view's own OnGestureListener methods, so a confirmed tap
     * ends up in onSingleTapUp.
     */
    private void init(Context context) {
        this.mDragSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mGestureDetector = new GestureDetector(context, this);
        this.mContext = context;
        setContentDescription(getLabel(context));
    }

    /**
     * Left empty so that children cannot stop this view from intercepting; onInterceptTouchEvent
     * therefore sees every gesture, including ones that start on the content.
     */
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Every child needs MarginLayoutParams because measurement uses measureChildWithMargins and
     * addView rejects any other type. The overrides below produce and check that type.
     */
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(-1, -1);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ViewGroup.MarginLayoutParams;
    }

    /**
     * Call after inflation, since updateCaptionVisibility uses mCaption set in onFinishInflate.
     * Records the owner window and whether the caption should show, then looks up the button views
     * by resource id.
     */
    public void setPhoneWindow(PhoneWindow owner, boolean show) {
        this.mOwner = owner;
        this.mShow = show;
        updateCaptionVisibility();
        // Uses the view's bounds as the decor view's outline.
        this.mOwner.getDecorView().setOutlineProvider(ViewOutlineProvider.BOUNDS);
        this.mMaximize = findViewById(16909169);
        this.mRestore2Default = findViewById(16908928);
        this.mClose = findViewById(16908860);
        this.mAppLabel = (TextView) findViewById(16908926);
        if (this.mAppLabel != null) {
            try {
                String label = getLabel(this.mContext);
                this.mAppLabel.setText(label);
                this.mAppLabel.setForceDarkAllowed(false);
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("getApplicationLabel:");
                stringBuilder.append(e.toString());
                Slog.e(TAG, stringBuilder.toString());
            }
        }
        this.mPcBack = findViewById(16908927);
        this.mPcFull = findViewById(16908929);
        this.mPcMin = findViewById(16908930);
        // When the window has no controller callback, the label and the minimize button are
        // hidden, and onSingleTapUp's close path dismisses the window directly.
        if (this.mOwner.getWindowControllerCallback() == null) {
            if (this.mAppLabel != null) {
                this.mAppLabel.setVisibility(View.GONE);
            }
            this.mPcMin.setVisibility(View.GONE);
        }
        // Refreshes task info and button states, then applies the larger sizing if the bitmask
        // asks for it; both need the buttons found above.
        updateBtnInfo();
        adjustCaptionSizeByScale();
    }

    /**
     * Runs only when bit 65536 is set after the launcher has been queried. Heights are the
     * dimension divided by 0.66, so a 33 px dimension becomes 50 px. The label's text size is
     * multiplied by 0.66, so 30 px text becomes 19.8 px.
     */
    private void adjustCaptionSizeByScale() {
        checkDecorCapByPclauncher();
        if ((this.mDecorCapStatus & 65536) != 0) {
            if (this.mCaption != null) {
                ViewGroup.LayoutParams captionParams = this.mCaption.getLayoutParams();
                captionParams.height = (int) (this.mContext.getResources().getDimensionPixelSize(17105556) / 0.66f);
                this.mCaption.setLayoutParams(captionParams);
            }
            if (!(this.mPcBack == null || this.mPcFull == null || this.mPcMin == null)) {
                ViewGroup.LayoutParams backParams = this.mPcBack.getLayoutParams();
                // mPcBack's params only serve as a template. mPcFull gets a copy of mPcMin's params
                // with the start margin added.
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(backParams);
                buttonParams.width = (int) (this.mContext.getResources().getDimensionPixelSize(17105556) / 0.66f);
                buttonParams.height = (int) (this.mContext.getResources().getDimensionPixelSize(17105556) / 0.66f);
                this.mPcMin.setLayoutParams(buttonParams);
                buttonParams = new LinearLayout.LayoutParams(buttonParams);
                // dp2px at density 2.0 gives 28.636362 × 2 + 0.5 = 57.77, truncated to a 57 px
                // start margin.
                buttonParams.setMarginStart(dp2px(this.mContext, 28.636362f));
                this.mPcFull.setLayoutParams(buttonParams);
                LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(backParams);
                closeParams.width = (int) (this.mContext.getResources().getDimensionPixelSize(17105556) / 0.66f);
                closeParams.height = (int) (this.mContext.getResources().getDimensionPixelSize(17105556) / 0.66f);
                closeParams.setMarginStart(dp2px(this.mContext, 28.636362f));
                // At density 2.0, 15.151515 × 2 + 0.5 = 30.80, truncated to a 30 px end margin for
                // the close button.
                closeParams.setMarginEnd(dp2px(this.mContext, 15.151515f));
                this.mClose.setLayoutParams(closeParams);
            }
            if (this.mAppLabel != null) {
                ViewGroup.LayoutParams labelParams = this.mAppLabel.getLayoutParams();
                labelParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                labelParams.height = (int) (this.mContext.getResources().getDimensionPixelSize(17105556) / 0.66f);
                this.mAppLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mAppLabel.getTextSize() * 0.66f);
                this.mAppLabel.setLayoutParams(labelParams);
            }
        }
    }

    /**
     * Adds 0.5 before casting to int, which rounds positive values to the nearest pixel. For
     * example, 10 dp at density 3.0 gives 30.5, which becomes 30.
     */
    private int dp2px(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public View getCaption() {
        return this.mCaption;
    }

    /**
     * Returns the height from the last layout, or 0 before the caption exists.
     */
    public int getCaptionHeight() {
        return this.mCaption != null ? this.mCaption.getHeight() : 0;
    }

    public boolean isOverlayWithAppContent() {
        return this.mOverlayWithAppContent;
    }

    /**
     * Stores the new show flag and recomputes the caption's visibility right away.
     */
    public void onConfigurationChanged(boolean show) {
        this.mShow = show;
        updateCaptionVisibility();
    }

    /**
     * Translating the caption by the scroll amount keeps it fixed on screen while the root view
     * scrolls. The value is stored so hit tests can undo the same shift.
     */
    public void onRootViewScrollYChanged(int scrollY) {
        if (this.mCaption != null) {
            this.mRootScrollY = scrollY;
            this.mCaption.setTranslationY(scrollY);
        }
    }

    /**
     * Captures the inflated caption while it is still child 0. addView later puts the content at
     * index 0, so the caption cannot be found by index afterwards.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mCaption = getChildAt(0);
    }

    /**
     * If bit 512 or bit 2048 is set, the caption shows only when mShow is true and bit 512 is set.
     * For example, a status of 2048 hides it even when mShow is true. Otherwise mShow alone
     * decides. The touch listener is set again on every call.
     */
    private void updateCaptionVisibility() {
        int visibility = View.GONE;
        if (isFullBtnActive()) {
            if (this.mShow && isFullBtnShowFull()) {
                visibility = View.VISIBLE;
            }
            this.mCaption.setVisibility(visibility);
        } else {
            if (this.mShow) {
                visibility = View.VISIBLE;
            }
            this.mCaption.setVisibility(visibility);
        }
        this.mCaption.setOnTouchListener(this);
    }

    /**
     * Reads the task info first, so the bitmask used below is current. Bit 131072 shows the
     * restore-to-default button, bit 512 shows the full button, and the maximize bits choose both
     * whether that button shows and its icon. The final report normally returns early unless the
     * bounds moved by at least 5 px.
     */
    private void updateBtnInfo() {
        initTaskIdByTaskInfo();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("updateBtnInfo fullActive:");
        stringBuilder.append(isFullBtnActive());
        stringBuilder.append(" showFull:");
        stringBuilder.append(isFullBtnShowFull());
        stringBuilder.append(" showMax:");
        stringBuilder.append(isMaxBtnShowMax());
        stringBuilder.append(" showRestore:");
        stringBuilder.append(isMaxBtnShowRestore());
        stringBuilder.append(" decorCap:");
        stringBuilder.append(this.mDecorCapStatus);
        stringBuilder.append(" taskId:");
        stringBuilder.append(this.mTaskId);
        stringBuilder.append(" packName:");
        stringBuilder.append(this.mPackOrCompName);
        stringBuilder.append(" ");
        stringBuilder.append(System.identityHashCode(this));
        Slog.d(TAG, stringBuilder.toString());
        if ((this.mDecorCapStatus & 131072) != 0) {
            this.mRestore2Default.setVisibility(View.VISIBLE);
        } else {
            this.mRestore2Default.setVisibility(View.GONE);
        }
        if ((this.mDecorCapStatus & 512) != 0) {
            this.mPcFull.setVisibility(View.VISIBLE);
        } else {
            this.mPcFull.setVisibility(View.GONE);
        }
        if (needShowMaxBtn()) {
            this.mMaximize.setVisibility(View.VISIBLE);
            if (isMaxBtnShowMax()) {
                this.mMaximize.setBackgroundResource(17302913);
            } else {
                this.mMaximize.setBackgroundResource(17302918);
            }
        } else {
            this.mMaximize.setVisibility(View.GONE);
        }
        this.mPcMin.setBackgroundResource(17302917);
        this.mClose.setBackgroundResource(17302911);
        sendInfoToPcLauncher(this.OPERATE_UPDATE_INFO);
    }

    /**
     * Fills only missing values: the component name when it is null, and the task id when it is -1
     * or 0. Values already known are kept.
     */
    private void checkTaskIdByActivity() {
        Activity activity = getActivity(this.mContext);
        if (this.mPackOrCompName == null && activity != null) {
            this.mPackOrCompName = activity.getComponentName().flattenToString();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("checkTaskIdByActivity mPackOrCompName is null. ");
            stringBuilder.append(this.mPackOrCompName);
            Slog.d(TAG, stringBuilder.toString());
        }
        if ((this.mTaskId == -1 || this.mTaskId == 0) && activity != null) {
            this.mTaskId = activity.getTaskId();
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("checkTaskIdByActivity mContext.getTaskId ");
            stringBuilder2.append(this.mTaskId);
            stringBuilder2.append(" ");
            stringBuilder2.append(this.mPackOrCompName);
            Slog.d(TAG, stringBuilder2.toString());
        }
    }

    /**
     * Queries the launcher only while the status is 0. Without a launcher or a component name the
     * status stays 0, so the next call tries again. A non-zero result stays until something writes
     * 0 again: a change in window size, task info with no top activity, or the Binder reset code.
     */
    private void checkDecorCapByPclauncher() {
        checkTaskIdByActivity();
        if (this.mDecorCapStatus != 0) {
            return;
        }
        Optional<MiuiPcLauncher> optional = MiuiPcManager.getInstance().getPcLauncher();
        if (optional.isPresent() && !TextUtils.isEmpty(this.mPackOrCompName)) {
            // The bitmask is read from the launcher's result under the key "pc_decor_control",
            // using the current task id and component name.
            int decorCapStatus = optional.get().servAppMachine(this.mTaskId, this.mPackOrCompName).getInt("pc_decor_control");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("checkDecorCapByPclauncher ");
            stringBuilder.append(this.mPackOrCompName);
            stringBuilder.append(" taskId ");
            stringBuilder.append(this.mTaskId);
            stringBuilder.append(" old:");
            stringBuilder.append(this.mDecorCapStatus);
            stringBuilder.append(" new:");
            stringBuilder.append(decorCapStatus);
            stringBuilder.append(" ");
            stringBuilder.append(System.identityHashCode(this));
            Slog.d(TAG, stringBuilder.toString());
            this.mDecorCapStatus = decorCapStatus;
        }
    }

    /**
     * Straight-line distance between two points; (0,0) to (30,40) gives 50.
     */
    private static double dist(float x1, float y1, float x2, float y2) {
        return Math.hypot((double) (x2 - x1), (double) (y2 - y1));
    }

    /**
     * Absolute difference, in degrees, between the directions of two segments, in the range 0 to
     * 360. Because atan2 wraps at ±180°, directions of 179° and -179° differ by 358° even though
     * they are only 2° apart, which is why callers also accept values near 360.
     */
    private static double angleBetween2Line(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        return Math.abs(Math.toDegrees(Math.atan2((double) (y1 - y2), (double) (x1 - x2)) - Math.atan2((double) (y3 - y4), (double) (x3 - x4))));
    }

    /**
     * Start points are recorded on ACTION_POINTER_DOWN. Once both pointers have moved more than 30
     * px, it logs the angle, stops further checks for the gesture by clearing mNeedCheckIntercept,
     * and returns true only when the fingers move roughly the same way. For example, two fingers
     * both moving right give about 0°, so the event is intercepted. One finger moving right (180°)
     * and one moving up (90°) give 90°, so it is not.
     */
    public boolean checkTwoFingerEventNeedIntercept(MotionEvent ev) {
        if (this.mCaption.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (ev.getPointerCount() != 2 || !isSupportTwoFinger()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            for (int i = 0; i < 2; i++) {
                this.mInitMotionY[i] = ev.getY(i);
                this.mInitMotionX[i] = ev.getX(i);
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            double dist1 = dist(ev.getX(0), ev.getY(0), this.mInitMotionX[0], this.mInitMotionY[0]);
            double dist2 = dist(ev.getX(1), ev.getY(1), this.mInitMotionX[1], this.mInitMotionY[1]);
            if (dist1 > 30.0d && dist2 > 30.0d) {
                double twoLineAngle = angleBetween2Line(this.mInitMotionX[0], this.mInitMotionY[0], ev.getX(0), ev.getY(0), this.mInitMotionX[1], this.mInitMotionY[1], ev.getX(1), ev.getY(1));
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Two lines angle is : ");
                stringBuilder.append(twoLineAngle);
                Slog.d(TAG, stringBuilder.toString());
                this.mNeedCheckIntercept = false;
                if (twoLineAngle < 45.0d || twoLineAngle > 315.0d) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * On ACTION_DOWN it picks the button whose cached hit rectangle contains the touch. Once
     * mClickTarget is set, every event is intercepted so onTouchEvent can feed the gesture
     * detector.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // With mRootScrollY at 100, a touch at y = 120 is tested as y = 20, matching the
            // rectangles taken from the untranslated caption layout.
            if (this.mMaximizeRect.contains(x, y - this.mRootScrollY)) {
                this.mClickTarget = this.mMaximize;
            } else if (this.mCloseRect.contains(x, y - this.mRootScrollY)) {
                this.mClickTarget = this.mClose;
            } else if (this.mPcBackRect.contains(x, y - this.mRootScrollY)) {
                this.mClickTarget = this.mPcBack;
            } else if (this.mPcFullRect.contains(x, y - this.mRootScrollY)) {
                this.mClickTarget = this.mPcFull;
            } else if (this.mPcMinRect.contains(x, y - this.mRootScrollY)) {
                this.mClickTarget = this.mPcMin;
            } else if (this.mRestoreDefRect.contains(x, y - this.mRootScrollY)) {
                this.mClickTarget = this.mRestore2Default;
            }
            this.mNeedCheckIntercept = true;
            this.mTouchDownX = x;
            this.mTouchDownY = y;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("parent AllArea, onInterceptTouchEvent ");
            stringBuilder.append(this.mClickTarget);
            Slog.d(TAG, stringBuilder.toString());
        }
        // Two-finger interception is only tried when the gesture did not start on a button and the
        // check has not already been decided for this gesture.
        if (this.mNeedCheckIntercept && this.mClickTarget == null && checkTwoFingerEventNeedIntercept(ev)) {
            return true;
        }
        if (this.mClickTarget != null) {
            return true;
        }
        return false;
    }

    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Visibility is refreshed before measuring, so a hidden caption takes no height. Unless the
     * caption overlays the app, the content is measured with the caption's height counted as used.
     * For example, a 1000 px height spec and a 48 px caption leave the content at most 952 px.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int captionHeight;
        updateCaptionVisibility();
        if (this.mCaption.getVisibility() != View.GONE) {
            measureChildWithMargins(this.mCaption, widthMeasureSpec, 0, heightMeasureSpec, 0);
            captionHeight = this.mCaption.getMeasuredHeight();
        } else {
            captionHeight = 0;
        }
        if (this.mContent != null) {
            if (this.mOverlayWithAppContent) {
                measureChildWithMargins(this.mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            } else {
                measureChildWithMargins(this.mContent, widthMeasureSpec, 0, heightMeasureSpec, captionHeight);
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * The button hit rectangles are cached only while the caption is laid out. When it is gone
     * they are emptied, so onInterceptTouchEvent cannot match any button.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rootViewTop;
        if (this.mCaption.getVisibility() != View.GONE) {
            this.mCaption.layout(0, 0, this.mCaption.getMeasuredWidth(), this.mCaption.getMeasuredHeight());
            rootViewTop = this.mCaption.getBottom() - this.mCaption.getTop();
            this.mMaximize.getHitRect(this.mMaximizeRect);
            this.mRestore2Default.getHitRect(this.mRestoreDefRect);
            this.mClose.getHitRect(this.mCloseRect);
            this.mPcBack.getHitRect(this.mPcBackRect);
            this.mPcFull.getHitRect(this.mPcFullRect);
            this.mPcMin.getHitRect(this.mPcMinRect);
        } else {
            rootViewTop = 0;
            this.mMaximizeRect.setEmpty();
            this.mRestoreDefRect.setEmpty();
            this.mCloseRect.setEmpty();
            this.mPcBackRect.setEmpty();
            this.mPcFullRect.setEmpty();
            this.mPcMinRect.setEmpty();
        }
        // updateBtnInfo runs on every layout, after the hit rectangles have been read, so button
        // visibility changes made here show up in the rectangles at the next layout.
        updateBtnInfo();
        if (this.mContent != null) {
            if (this.mOverlayWithAppContent) {
                this.mContent.layout(0, 0, this.mContent.getMeasuredWidth(), this.mContent.getMeasuredHeight());
            } else {
                // Without overlay, the content starts just below the caption, offset by the
                // caption's laid-out height.
                this.mContent.layout(0, rootViewTop, this.mContent.getMeasuredWidth(), this.mContent.getMeasuredHeight() + rootViewTop);
            }
        }
        // Reports the caption strip from the maximize button's top-left corner to the close
        // button's bottom-right corner as the restricted caption area.
        this.mOwner.notifyRestrictedCaptionAreaCallback(this.mMaximize.getLeft(), this.mMaximize.getTop(), this.mClose.getRight(), this.mClose.getBottom());
    }

    /**
     * Movement past the slop on either axis counts. With a slop of 8, moving (5, 9) from the down
     * point passes because of the y distance.
     */
    private boolean passedSlop(int x, int y) {
        return Math.abs(x - this.mTouchDownX) > this.mDragSlop || Math.abs(y - this.mTouchDownY) > this.mDragSlop;
    }

    private void hapticFeedback() {
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * moveTaskToBack(true) moves the whole task back whether or not this activity is its root;
     * nothing happens if no Activity can be found.
     */
    private void hideTask(String reason) {
        Activity activity = getActivity(this.mContext);
        if (activity != null) {
            activity.moveTaskToBack(true);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("hide ");
            stringBuilder.append(this.mContext);
            stringBuilder.append(", for ");
            stringBuilder.append(reason);
            Slog.d(TAG, stringBuilder.toString());
        }
    }

    /**
     * Falls back to the activity's own back handling; used when the launcher did not accept the
     * back request.
     */
    private void processBack() {
        Activity activity = getActivity(this.mContext);
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Uses the first task returned by getAppTasks. The component name is taken from the base,
     * original, real or top activity, in that order, whichever is non-null first. mStackId is set
     * from the task's taskId, and mTaskId is left unchanged here. The method finishes by querying
     * the capability bitmask.
     */
    private void initTaskIdByTaskInfo() {
        ActivityManager activityManager = (ActivityManager) this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<AppTask> activityLst = activityManager.getAppTasks();
        if (activityLst.size() >= 1) {
            RecentTaskInfo recentTaskInfo = activityLst.get(0).getTaskInfo();
            Rect bounds = recentTaskInfo.getConfiguration().windowConfiguration.getAppBounds();
            this.mStackId = recentTaskInfo.taskId;
            this.mDisplayId = recentTaskInfo.displayId;
            if (recentTaskInfo.baseActivity != null) {
                this.mPackOrCompName = recentTaskInfo.baseActivity.flattenToString();
            } else if (recentTaskInfo.origActivity != null) {
                this.mPackOrCompName = recentTaskInfo.origActivity.flattenToString();
            } else if (recentTaskInfo.realActivity != null) {
                this.mPackOrCompName = recentTaskInfo.realActivity.flattenToString();
            } else if (recentTaskInfo.topActivity != null) {
                this.mPackOrCompName = recentTaskInfo.topActivity.flattenToString();
            }
            Optional<MiuiPcLauncher> pcLauncher = MiuiPcManager.getInstance().getPcLauncher();
            if (pcLauncher.isPresent() && !TextUtils.isEmpty(this.mPackOrCompName)) {
                // Without a top activity, the bitmask is reset to 0 so the query at the end of
                // this method fetches it again, and the overlay check uses the component name for
                // both arguments.
                if (recentTaskInfo.topActivity == null || TextUtils.isEmpty(recentTaskInfo.topActivity.flattenToString())) {
                    this.mDecorCapStatus = DECOR_CAP_NOT_INIT;
                    this.mOverlayWithAppContent = pcLauncher.get().overlayCatpionDisable(this.mPackOrCompName, this.mPackOrCompName);
                } else {
                    this.mOverlayWithAppContent = pcLauncher.get().overlayCatpionDisable(this.mPackOrCompName, recentTaskInfo.topActivity.flattenToString());
                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getAppTasks ");
            stringBuilder.append(activityLst.size());
            stringBuilder.append(" ");
            stringBuilder.append(activityLst.get(0).getTaskInfo());
            stringBuilder.append(" ");
            stringBuilder.append(this.mTaskId);
            stringBuilder.append(" ");
            stringBuilder.append(this.mPackOrCompName);
            stringBuilder.append(" ");
            stringBuilder.append(bounds);
            stringBuilder.append(" ");
            stringBuilder.append(this.mDecorCapStatus);
            stringBuilder.append(" ");
            stringBuilder.append(this.mOverlayWithAppContent);
            Slog.d(TAG, stringBuilder.toString());
            // Bounds are replaced only when the configuration reports some, so mAppBounds keeps
            // its last value otherwise.
            if (bounds != null) {
                this.mAppBounds = bounds;
            }
        }
        checkDecorCapByPclauncher();
    }

    /**
     * Returns true only when a launcher is present and the task id is known (neither -1 nor 0);
     * close and back use a false result to fall back to local handling. A change of width or
     * height compared with the last sent bounds resets the bitmask to 0 so it is fetched again.
     * For example, if the last sent bounds were (0,0,800,600), an update at (3,2,803,602) is
     * skipped, a move to (100,0,900,600) is sent and keeps the bitmask, and (0,0,1000,600) is sent
     * and resets it.
     */
    public boolean sendInfoToPcLauncher(int action) {
        if (this.mAppBounds == null) {
            Slog.w(TAG, "sendInfoToPcLauncher, mAppBounds is null. reInit.");
            this.mAppBounds = new Rect(1, 1, 2, 2);
        }
        // Skip info updates while the bounds have not moved noticeably.
        if (action == this.OPERATE_UPDATE_INFO && this.mAppBounds != null && Math.abs(this.mAppBounds.left - this.mPreLeft) < 5 && Math.abs(this.mAppBounds.top - this.mPreTop) < 5 && Math.abs(this.mAppBounds.right - this.mPreRight) < 5 && Math.abs(this.mAppBounds.bottom - this.mPreBottom) < 5) {
            return false;
        }
        Optional<MiuiPcLauncher> pcLauncher = MiuiPcManager.getInstance().getPcLauncher();
        if (pcLauncher.isPresent()) {
            if (this.mTaskId != -1 && this.mTaskId != 0) {
                pcLauncher.get().servAppOperate(action, this.mTaskId, this.mPackOrCompName, this.mAppBounds, this.mStackId, this.mDisplayId, this.mClientBinder);
                if (!(this.mAppBounds.width() == this.mPreRight - this.mPreLeft && this.mAppBounds.height() == this.mPreBottom - this.mPreTop)) {
                    this.mDecorCapStatus = DECOR_CAP_NOT_INIT;
                }
                // The sent bounds become the reference for the next skip and size-change checks.
                this.mPreLeft = this.mAppBounds.left;
                this.mPreTop = this.mAppBounds.top;
                this.mPreRight = this.mAppBounds.right;
                this.mPreBottom = this.mAppBounds.bottom;
                return true;
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("sendInfoToPcLauncher error. ");
        stringBuilder.append(this.mTaskId);
        stringBuilder.append(" ");
        stringBuilder.append(this.mPackOrCompName);
        Slog.e(TAG, stringBuilder.toString());
        return false;
    }

    /**
     * With more than one pointer it consumes every event. It starts a task move once the primary
     * pointer passes the slop from the last recorded down point, and finishes the move on
     * ACTION_UP or ACTION_POINTER_UP; cancel just ends the drag. With a single pointer it reports
     * handled only when the parent is missing or this view is the parent's first child.
     */
    private boolean twoFingerDrag(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("warning twoFingerDrag ACTION_DOWN. ");
                    stringBuilder.append(ev);
                    Slog.e(TAG, stringBuilder.toString());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!this.mDragging && passedSlop(x, y)) {
                        this.mDragging = true;
                        startMovingTask(ev.getRawX(), ev.getRawY());
                        hapticFeedback();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    if (this.mDragging) {
                        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                            finishMovingTask();
                        }
                        this.mDragging = false;
                        return !this.mCheckForDragging;
                    }
                    break;
            }
            return true;
        } else if (getParent() == null) {
            return false;
        } else {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent == null || parent.getChildAt(0) == this) {
                return true;
            }
            Slog.d(TAG, "MiuiPcDecorCaptionView is not decorView child 0");
            return false;
        }
    }

    /**
     * A targeted button gets the whole gesture through the gesture detector, and the target is
     * cleared on up or cancel so the next gesture is hit-tested again. Two-finger dragging is only
     * considered when it is enabled and the caption is visible.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onTouchEvent ");
        stringBuilder.append(this.mClickTarget != null);
        stringBuilder.append("  ");
        stringBuilder.append(ev);
        Slog.d(TAG, stringBuilder.toString());
        if (this.mClickTarget != null) {
            this.mGestureDetector.onTouchEvent(ev);
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                this.mClickTarget = null;
            }
            return true;
        } else if (isSupportTwoFinger() && this.mCaption.getVisibility() == View.VISIBLE) {
            return twoFingerDrag(ev);
        } else {
            return false;
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * The bitmask is refreshed first, because a layout or a size change may have reset it to 0 and
     * the maximize and full decisions depend on it. Close and back use the launcher when it
     * accepts the request, and otherwise dismiss the window or run the activity's back handling
     * locally.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        checkDecorCapByPclauncher();
        if (this.mClickTarget == this.mMaximize) {
            if (isMaxBtnShowMax()) {
                sendInfoToPcLauncher(this.OPERATE_WINDOW_MAX);
            } else {
                sendInfoToPcLauncher(this.OPERATE_WINDOW_RESTORE);
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("maximize taskId:");
            stringBuilder.append(this.mTaskId);
            stringBuilder.append(" ");
            stringBuilder.append(this.mPackOrCompName);
            stringBuilder.append(" ");
            stringBuilder.append(System.identityHashCode(this));
            Slog.d(TAG, stringBuilder.toString());
            hapticFeedback();
        } else if (this.mClickTarget == this.mClose) {
            if (this.mOwner.getWindowControllerCallback() == null) {
                this.mOwner.dispatchOnWindowDismissed(true, false);
            } else {
                boolean sucess = sendInfoToPcLauncher(this.OPERATE_WINDOW_CLOSE);
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("close taskId:");
                stringBuilder2.append(this.mTaskId);
                stringBuilder2.append(" ");
                stringBuilder2.append(this.mPackOrCompName);
                stringBuilder2.append(" sucess:");
                stringBuilder2.append(sucess);
                Slog.d(TAG, stringBuilder2.toString());
                if (!sucess) {
                    this.mOwner.dispatchOnWindowDismissed(true, false);
                }
            }
            hapticFeedback();
        } else if (this.mClickTarget == this.mPcBack) {
            boolean success = sendInfoToPcLauncher(this.OPERATE_WINDOW_BACK);
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("pcBack taskId:");
            stringBuilder3.append(this.mTaskId);
            stringBuilder3.append(" ");
            stringBuilder3.append(this.mPackOrCompName);
            stringBuilder3.append(" ");
            stringBuilder3.append(success);
            Slog.d(TAG, stringBuilder3.toString());
            if (!success) {
                processBack();
            }
            hapticFeedback();
        } else if (this.mClickTarget == this.mPcFull) {
            // The full operation is only sent when bit 512 is set; otherwise the tap only logs and
            // gives haptic feedback.
            if (isFullBtnShowFull()) {
                sendInfoToPcLauncher(this.OPERATE_WINDOW_FULL);
            }
            StringBuilder stringBuilder4 = new StringBuilder();
            stringBuilder4.append("pcFull fullActive:");
            stringBuilder4.append(isFullBtnActive());
            stringBuilder4.append(" showFull:");
            stringBuilder4.append(isFullBtnShowFull());
            stringBuilder4.append(" taskId:");
            stringBuilder4.append(this.mTaskId);
            stringBuilder4.append(" ");
            stringBuilder4.append(this.mPackOrCompName);
            stringBuilder4.append(" ");
            stringBuilder4.append(System.identityHashCode(this));
            Slog.d(TAG, stringBuilder4.toString());
            hapticFeedback();
        } else if (this.mClickTarget == this.mPcMin) {
            // The minimize operation is reported to the launcher before the task is moved to the
            // back.
            sendInfoToPcLauncher(this.OPERATE_WINDOW_MIN);
            hideTask("user_click");
            StringBuilder stringBuilder5 = new StringBuilder();
            stringBuilder5.append("pcMin taskId:");
            stringBuilder5.append(this.mTaskId);
            stringBuilder5.append(" ");
            stringBuilder5.append(this.mPackOrCompName);
            stringBuilder5.append(" ");
            stringBuilder5.append(System.identityHashCode(this));
            Slog.d(TAG, stringBuilder5.toString());
            hapticFeedback();
        } else if (this.mClickTarget == this.mRestore2Default) {
            sendInfoToPcLauncher(this.OPERATE_WINDOW_RESTORE);
            StringBuilder stringBuilder6 = new StringBuilder();
            stringBuilder6.append("Restore taskId:");
            stringBuilder6.append(this.mTaskId);
            stringBuilder6.append(" ");
            stringBuilder6.append(this.mPackOrCompName);
            stringBuilder6.append(" ");
            stringBuilder6.append(System.identityHashCode(this));
            Slog.d(TAG, stringBuilder6.toString());
            hapticFeedback();
        }
        return true;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    /**
     * Handles drags on the caption itself. A mouse starts moving the task on its first move after
     * the primary-button press, while a finger must first pass the slop. Returns true while a drag
     * is pending or running so the rest of the gesture keeps coming here.
     */
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean fromMouse = ev.getToolType(ev.getActionIndex()) == MotionEvent.TOOL_TYPE_MOUSE;
        boolean primaryButton = (ev.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0;
        int action = ev.getActionMasked();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mCaption TopArea, onTouch show:");
        stringBuilder.append(this.mShow);
        stringBuilder.append(" dragging:");
        stringBuilder.append(this.mDragging);
        stringBuilder.append(" ");
        stringBuilder.append(this.mCheckForDragging);
        stringBuilder.append(" ");
        stringBuilder.append(fromMouse);
        Slog.d(TAG, stringBuilder.toString());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!this.mShow) {
                    return false;
                }
                // A mouse only starts a drag with the primary button pressed.
                if (fromMouse && !primaryButton) {
                    break;
                }
                this.mCheckForDragging = true;
                this.mTouchDownX = x;
                this.mTouchDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!this.mDragging && this.mCheckForDragging && (fromMouse || passedSlop(x, y))) {
                    this.mCheckForDragging = false;
                    this.mDragging = true;
                    startMovingTask(ev.getRawX(), ev.getRawY());
                    hapticFeedback();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.mDragging) {
                    // Only ACTION_UP ends the move with finishMovingTask; a cancel just clears the
                    // drag flag.
                    if (action == MotionEvent.ACTION_UP) {
                        finishMovingTask();
                    }
                    this.mDragging = false;
                    return !this.mCheckForDragging;
                }
                break;
            default:
                break;
        }
        return this.mDragging || this.mCheckForDragging;
    }

    /**
     * Any child attached this way is treated as the content view for measure and layout.
     */
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("attachViewToParent ");
        stringBuilder.append(child);
        stringBuilder.append(" ");
        stringBuilder.append(index);
        stringBuilder.append(" ");
        stringBuilder.append(System.identityHashCode(this));
        Slog.d(TAG, stringBuilder.toString());
        this.mContent = child;
    }

    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("detachViewFromParent ");
        stringBuilder.append(child);
        stringBuilder.append(" ");
        stringBuilder.append(System.identityHashCode(this));
        Slog.d(TAG, stringBuilder.toString());
        // Only clears the content reference when the detached child is the current content.
        if (this.mContent == child) {
            this.mContent = null;
        }
    }

    public void removeContentView() {
        if (this.mContent != null) {
            removeView(this.mContent);
            this.mContent = null;
        }
    }

    public boolean isCaptionShowing() {
        return this.mShow;
    }

    /**
     * Only MarginLayoutParams are accepted, and the call is rejected once an index of 3 or more is
     * requested or three children already exist. The child is always inserted at index 0 whatever
     * index is passed, so the caption is drawn after it, on top.
     */
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            if (index >= 3 || getChildCount() >= 3) {
                throw new IllegalStateException("MiuiPcDecorCaptionView can only handle 1 client view");
            }
            super.addView(child, 0, params);
            this.mContent = child;
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("params ");
        stringBuilder.append(params);
        stringBuilder.append(" must subclass MarginLayoutParams");
        throw new IllegalArgumentException(stringBuilder.toString());
    }

    /**
     * Fetches the capability bitmask once the window exists and passes it to the window manager;
     * nothing is sent when there is no window.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IWindow window = getWindow();
        if (window != null) {
            checkDecorCapByPclauncher();
            setMiuiPcDecorFlag(window, this.mDecorCapStatus);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onAttachedToWindow ");
        stringBuilder.append(System.identityHashCode(this));
        Slog.d(TAG, stringBuilder.toString());
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onDetachedFromWindow ");
        stringBuilder.append(System.identityHashCode(this));
        Slog.d(TAG, stringBuilder.toString());
    }

    /**
     * Looks the window manager method up by name through reflection, so if it does not exist,
     * getMethod throws and the exception is printed instead of propagating.
     */
    private void setMiuiPcDecorFlag(IWindow window, int decorFlag) {
        try {
            IWindowManager wms = WindowManagerGlobal.getWindowManagerService();
            Method method_setMiuiPcDecorFlag = wms.getClass().getMethod("setMiuiPcDecorFlag", new Class[]{IWindow.class, Integer.TYPE});
            if (method_setMiuiPcDecorFlag != null) {
                method_setMiuiPcDecorFlag.invoke(wms, new Object[]{window, Integer.valueOf(decorFlag)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a controller callback; a failure inside the callback is logged rather
     * than thrown.
     */
    private void toggleFreeformWindowingMode() {
        WindowControllerCallback callback = this.mOwner.getWindowControllerCallback();
        if (callback != null) {
            try {
                callback.toggleFreeformWindowingMode();
            } catch (Exception e) {
                Slog.e(TAG, "Cannot change task workspace.");
            }
        }
    }
}
