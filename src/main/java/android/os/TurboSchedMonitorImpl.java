/*
 * Watches frame timing, scroll gestures and animation callbacks in the running app and, for
 * packages in a fixed core list, asks the device node at METIS_DEV_PATH and the turbosched system
 * service for a frame boost and a thermal limit break. monitorFrameDelay arms a Timer task for
 * each frame that fires after a share of the frame interval; if setDrawFrameFinished has not
 * cancelled it by then, handleCallbackDelay applies the boost. getAppToken and releaseAppToken set
 * and clear the running flag that boosts need, and allowLaunchAction gates each boost on the
 * optimizer switch, that flag, recent scrolling and a fresh vsync id. Thresholds and durations
 * live in static fields loaded from persistent system properties and written back by the setters.
 */
package android.os;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Slog;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import miui.turbosched.ITurboSchedManager;

/**
 * Most state is per instance, but the tunable thresholds, the durations and the gesture detector
 * are static and shared by every instance in the process.
 */
public class TurboSchedMonitorImpl implements TurboSchedMonitor {
    private static final String ANIMATION_PREFIX_OF_GIFMAKER = "com.kwai";
    /**
     * Boost length loaded at class load with default 40; setBoostDuration with index 0 replaces
     * both this field and its property.
     */
    private static long BOOST_DURATION = 0;
    private static final int BOOST_MODE = 0;
    /**
     * Duration handed to breakThermlimit in mode 1; loaded with default 40 and changed by
     * setBoostDuration with index 1.
     */
    private static long BOOST_THERMAL_LIMIT_DURATION = 0;
    private static final String BOOST_THERMAL_PATH = "/sys/class/thermal/thermal_message/boost";
    /**
     * These indices follow the order of CoreAppType, mCoreAppList and
     * getCoreAppFrameDealyThreshold, and monitorFrameDelay reads the thresholds by the same
     * positions, so all of them must change together.
     */
    private static final int COREAPP_INDEX_ARTICLE_NEWS = 3;
    private static final int COREAPP_INDEX_AWEME = 0;
    private static final int COREAPP_INDEX_BILIBILI = 6;
    private static final int COREAPP_INDEX_GIFMAKER = 1;
    private static final int COREAPP_INDEX_TAOBAO = 4;
    private static final int COREAPP_INDEX_WECHAT = 5;
    private static final int COREAPP_INDEX_WEIBO = 2;
    private static final String METIS_DEV_PATH = "/dev/metis";
    /**
     * Request codes for the device node; the call sites pass the literal values 6, 0 and 3 rather
     * than these names.
     */
    private static final int METIS_IOCTL_FRAME_BOOST_TOKEN = 6;
    private static final int METIS_IOCTL_GET_UI_TOKEN = 0;
    private static final int METIS_IOCTL_RELEASE_UI_TOKEN = 3;
    private static final String PACKAGE_ARTICLE_NEWS = "com.ss.android.article.news";
    private static final String PACKAGE_AWEME = "com.ss.android.ugc.aweme";
    private static final String PACKAGE_BILIBILI = "tv.danmaku.bili";
    private static final String PACKAGE_GIFMAKER = "com.smile.gifmaker";
    private static final String PACKAGE_TAOBAO = "com.taobao.taobao";
    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";
    private static final int RESTRICT_MODE = 1;
    private static final String TAG = "TurboSchedMonitor";
    /**
     * Fallback scale used by monitorFrameDelay when the current package matches none of its
     * per-app branches.
     */
    private static final float THRESHOLD_DO_FRAME_DELAY = 0.5f;
    /**
     * Per-app scale factors applied to the frame interval before the frame-delay task fires;
     * loaded with default 0.6 and updated by setCoreAppFrameDealyThreshold.
     */
    private static float THRESHOLD_FRAME_DELAY_ARTICLE_NEWS = 0.0f;
    private static float THRESHOLD_FRAME_DELAY_AWEME = 0.0f;
    private static float THRESHOLD_FRAME_DELAY_BILIBILI = 0.0f;
    private static float THRESHOLD_FRAME_DELAY_GIFMAKER = 0.0f;
    private static float THRESHOLD_FRAME_DELAY_TAOBAO = 0.0f;
    private static float THRESHOLD_FRAME_DELAY_WECHAT = 0.0f;
    private static float THRESHOLD_FRAME_DELAY_WEIBO = 0.0f;
    private static final long VSYNC_OFFSET_TIME_NS = 0;
    /**
     * Static, so the first instance that builds it fixes the Context and listener for the whole
     * process.
     */
    private static GestureDetector mGestureDetector;
    private boolean DEBUG_DO_FRAMES;
    private boolean ENABLE_CORE_APP_OPTIMIZER;
    private boolean mBoostAllowed;
    private List<String> mCoreAppList;
    private WeakReference<Context> mForegroundActivity;
    private TimerTask mFrameDelayTask;
    private Timer mFrameDelayTimer;
    private int mFrameId;
    private OnGestureListener mGestureListener;
    /**
     * Volatile because the frame-delay TimerTask reads and writes it on the Timer thread while
     * frame callbacks run on another thread.
     */
    private volatile boolean mHasBoosted;
    /**
     * Set when a boost fires and cleared by getAppToken, which limits boosts to one per token
     * period.
     */
    private boolean mHasFrameBoost;
    /**
     * Also volatile for the Timer thread; true means no frame is in flight, so monitorFrameDelay
     * may arm a new task.
     */
    private volatile boolean mIsDrawFrameFinished;
    private boolean mIsOnScroll;
    private boolean mIsUIThreadRunning;
    private long mLastScrollTime;
    /**
     * Vsync id of the last boosted frame; allowLaunchAction refuses another boost while mVsyncId
     * still equals it.
     */
    private long mLastVsyncId;
    /**
     * Caches the outcome of checkBoostPermission; while false, the check is repeated on the next
     * token or boost call.
     */
    private boolean mPermissionChecked;
    private TimerTask mScrollDelayTask;
    private Timer mScrollTimer;
    private ITurboSchedManager mService;
    /**
     * The set drops duplicate ids; mTids is an int array snapshot rebuilt from it on every addTid.
     */
    private HashSet<Integer> mTidSet = new HashSet<>();
    private int[] mTids;
    private long mVsyncId;

    private enum CoreAppType {
        AWEME,
        GIFMAKER,
        WEIBO,
        ARTICLE_NEWS,
        TAOBAO,
        WECHAT,
        BILIBILI
    }

    static {
        // Parsed once at class load; a non-numeric property value throws NumberFormatException and
        // fails class initialization.
        String value = SystemProperties.get("persist.sys.turbosched.boost.duration", "40");
        BOOST_DURATION = Long.parseLong(value);
        BOOST_THERMAL_LIMIT_DURATION = Long.parseLong(SystemProperties.get("persist.sys.turbosched.thermal.limit.duration", "40"));
        THRESHOLD_FRAME_DELAY_AWEME = Float.parseFloat(SystemProperties.get("persist.sys.turbosched.frame.delay.aweme", "0.6"));
        THRESHOLD_FRAME_DELAY_GIFMAKER = Float.parseFloat(SystemProperties.get("persist.sys.turbosched.frame.delay.gifmaker", "0.6"));
        THRESHOLD_FRAME_DELAY_WEIBO = Float.parseFloat(SystemProperties.get("persist.sys.turbosched.frame.delay.weibo", "0.6"));
        THRESHOLD_FRAME_DELAY_ARTICLE_NEWS = Float.parseFloat(SystemProperties.get("persist.sys.turbosched.frame.delay.article_news", "0.6"));
        THRESHOLD_FRAME_DELAY_TAOBAO = Float.parseFloat(SystemProperties.get("persist.sys.turbosched.frame.delay.taobao", "0.6"));
        THRESHOLD_FRAME_DELAY_WECHAT = Float.parseFloat(SystemProperties.get("persist.sys.turbosched.frame.delay.wechat", "0.6"));
        THRESHOLD_FRAME_DELAY_BILIBILI = Float.parseFloat(SystemProperties.get("persist.sys.turbosched.frame.delay.bilibili", "0.6"));
    }

    /**
     * The debug and optimizer switches are read per instance, so values saved by setDebugMode or
     * enableCoreAppOptimizer reach objects built later.
     */
    public TurboSchedMonitorImpl() {
        this.mHasBoosted = false;
        this.mIsDrawFrameFinished = true;
        this.mFrameDelayTimer = new Timer();
        this.mScrollTimer = new Timer();
        this.mCoreAppList = new ArrayList<>(Arrays.asList(PACKAGE_AWEME, PACKAGE_GIFMAKER, PACKAGE_WEIBO, PACKAGE_ARTICLE_NEWS, PACKAGE_TAOBAO, PACKAGE_WECHAT, PACKAGE_BILIBILI));
        this.DEBUG_DO_FRAMES = Boolean.parseBoolean(SystemProperties.get("persist.sys.turbosched.debug.frames", "false"));
        this.ENABLE_CORE_APP_OPTIMIZER = Boolean.parseBoolean(SystemProperties.get("persist.sys.turbosched.enable.coreApp.optimizer", "false"));
        this.mHasFrameBoost = false;
        this.mIsUIThreadRunning = false;
        this.mLastScrollTime = 0;
        this.mGestureListener = new SimpleOnGestureListener() {
            // Only scrolls seen on the main looper thread mark scrolling; returning true tells the
            // detector the event was handled.
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (TurboSchedMonitorImpl.this.isInUIThread()) {
                    TurboSchedMonitorImpl.this.notifyOnScroll(true);
                }
                return true;
            }
        };
    }

    private String getCurrentPackageName() {
        return ActivityThread.currentApplication().getApplicationContext().getPackageName();
    }

    /**
     * Binds lazily and keeps the first non-null proxy; if the service is not registered the field
     * stays null and the lookup is retried on the next call.
     */
    private void getTuboSchedManagerService() {
        if (this.mService == null) {
            this.mService = ITurboSchedManager.Stub.asInterface(ServiceManager.getService("turbosched"));
        }
    }

    /**
     * Checks run in a fixed order and the first failing one returns false. Example: optimizer on,
     * no boost yet this token, token held, scrolling, mVsyncId 120 against mLastVsyncId 119, and
     * the current package in mCoreAppList gives true; a second call during vsync 120 then fails on
     * the same-id check.
     */
    private boolean allowLaunchAction() {
        String pkgName;
        if (!this.ENABLE_CORE_APP_OPTIMIZER) {
            if (this.DEBUG_DO_FRAMES) {
                Slog.d(TAG, "not allow, R: not enable");
            }
            return false;
        } else if (this.mHasFrameBoost) {
            if (this.DEBUG_DO_FRAMES) {
                Slog.d(TAG, "not allow, R: already has frame boost");
            }
            return false;
        } else if (!this.mIsUIThreadRunning) {
            if (this.DEBUG_DO_FRAMES) {
                Slog.d(TAG, "not allow, R: ui thread not running");
            }
            return false;
        } else if (!this.mIsOnScroll) {
            if (this.DEBUG_DO_FRAMES) {
                Slog.d(TAG, "not allow, R: not on scroll");
            }
            return false;
        } else if (this.mVsyncId == this.mLastVsyncId) {
            if (this.DEBUG_DO_FRAMES) {
                Slog.d(TAG, "not allow, R: same vsync id");
            }
            return false;
        } else {
            pkgName = getCurrentPackageName();
            if (this.mCoreAppList.contains(pkgName)) {
                return true;
            }
            if (this.DEBUG_DO_FRAMES) {
                Slog.d(TAG, "not allow, R: not in boost allow list");
            }
            return false;
        }
    }

    /**
     * True only when the device node exists and the current package is in the core list.
     */
    private boolean checkPackagePermission() {
        if (!isFileAvaliable()) {
            return false;
        }
        if (isCoreApp(null)) {
            return true;
        }
        return false;
    }

    /**
     * Opens the device, sends the frame-boost request and closes it again; when the open returns a
     * negative descriptor nothing is sent.
     */
    private void metisFrameBoost(int timeout) {
        int fd = NativeTurboSchedManager.nativeOpenDevice(METIS_DEV_PATH);
        if (fd >= 0) {
            if (this.DEBUG_DO_FRAMES) {
                Trace.traceBegin(64, "metisFrameBoost");
                Slog.d(TAG, "metisFrameBoost");
            }
            NativeTurboSchedManager.nativeIoctlDevice(fd, 6);
            NativeTurboSchedManager.nativeCloseDevice(fd);
            if (this.DEBUG_DO_FRAMES) {
                Trace.traceEnd(64);
            }
        }
    }

    /**
     * Returns false without writing when the node does not exist; an open failure is logged and
     * reported as false.
     */
    private boolean writeTurboSchedNode(String nodePath, String value) {
        if (!new File(nodePath).exists()) {
            return false;
        }
        try (PrintWriter writer = new PrintWriter(nodePath)) {
            writer.write(value);
            return true;
        } catch (IOException e) {
            Slog.e(TAG, "writeTurboSchedNode failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Arms at most one delay task per frame, and only when the previous frame finished and no task
     * is pending. Example: intendedVsyncNanos 16,666,667 with threshold 0.6 gives 16.67 ms times
     * 0.6, which truncates to 10 ms.
     */
    public void monitorFrameDelay(long intendedVsyncNanos) {
        if (this.DEBUG_DO_FRAMES) {
            Trace.traceBegin(64, "monitorFrameDelay");
        }
        if (!isCoreApp(null)) {
            if (this.DEBUG_DO_FRAMES) {
                Trace.traceEnd(64);
            }
            return;
        }
        if (this.mIsDrawFrameFinished && this.mFrameDelayTask == null) {
            // The task runs on mFrameDelayTimer's background thread and reads mFrameId at run
            // time, so it sees whichever frame id recordFrameStart stored last.
            this.mFrameDelayTask = new TimerTask() {
                public void run() {
                    TurboSchedMonitorImpl.this.doDrawFrameDelay(TurboSchedMonitorImpl.this.mFrameId);
                }
            };
            // Reset before scheduling so the new task may boost once and setDrawFrameFinished can
            // mark this frame as done.
            this.mHasBoosted = false;
            this.mIsDrawFrameFinished = false;
            List<Float> thresholds = getCoreAppFrameDealyThreshold();
            // This default applies only when the package matches none of the branches below.
            float delayThreshold = THRESHOLD_DO_FRAME_DELAY;
            String pkgName = getCurrentPackageName();
            if (pkgName != null) {
                if (pkgName.equals(PACKAGE_AWEME)) {
                    delayThreshold = ((Float) thresholds.get(0)).floatValue();
                } else if (pkgName.equals(PACKAGE_GIFMAKER)) {
                    delayThreshold = ((Float) thresholds.get(1)).floatValue();
                } else if (pkgName.equals(PACKAGE_WEIBO)) {
                    delayThreshold = ((Float) thresholds.get(2)).floatValue();
                } else if (pkgName.equals(PACKAGE_ARTICLE_NEWS)) {
                    delayThreshold = ((Float) thresholds.get(3)).floatValue();
                } else if (pkgName.equals(PACKAGE_TAOBAO)) {
                    delayThreshold = ((Float) thresholds.get(4)).floatValue();
                } else if (pkgName.equals(PACKAGE_WECHAT)) {
                    delayThreshold = ((Float) thresholds.get(5)).floatValue();
                } else if (pkgName.equals(PACKAGE_BILIBILI)) {
                    delayThreshold = ((Float) thresholds.get(6)).floatValue();
                }
            }
            // Delay in milliseconds: the given nanoseconds scaled by the per-app threshold
            if (this.mFrameDelayTask != null) {
                this.mFrameDelayTimer.schedule(this.mFrameDelayTask, ((long) (((float) intendedVsyncNanos) * 1.0E-6f * delayThreshold)) + VSYNC_OFFSET_TIME_NS);
            }
        }
        if (this.DEBUG_DO_FRAMES) {
            Trace.traceEnd(64);
        }
    }

    /**
     * Cancelling the pending task means a boost only happens for frames still drawing when the
     * delay runs out; the flag lets the next monitorFrameDelay arm a new task.
     */
    public void setDrawFrameFinished() {
        if (isCoreApp(null)) {
            if (this.mFrameDelayTask != null) {
                this.mFrameDelayTask.cancel();
                this.mFrameDelayTask = null;
            }
            this.mIsDrawFrameFinished = true;
        }
    }

    /**
     * Any callback name containing ANIMATION_PREFIX_OF_GIFMAKER asks for a boost, still subject to
     * the checks in triggerBoostAction.
     */
    public void monitorAnimationCallback(String name) {
        if (name.contains(ANIMATION_PREFIX_OF_GIFMAKER)) {
            triggerBoostAction();
        }
    }

    /**
     * Runs on the Timer thread; mHasBoosted makes it act at most once per armed frame, and a frame
     * already finished is skipped.
     */
    private void doDrawFrameDelay(int frameId) {
        if (!this.mHasBoosted) {
            if (!this.mIsDrawFrameFinished) {
                this.mHasBoosted = true;
                handleCallbackDelay();
            }
        }
    }

    public void handleCallbackDelay() {
        // Tracing follows the debug flag of the instance returned by
        // TurboSchedMonitor.getInstance().
        TurboSchedMonitor monitor = TurboSchedMonitor.getInstance();
        if (monitor.isDebugMode()) {
            Trace.traceBegin(64, "handleCallbackDelay");
        }
        if (this.DEBUG_DO_FRAMES) {
            Slog.d(TAG, "handleCallbackDelay enter, FluencyOptimizer!");
        }
        if (allowLaunchAction()) {
            // Marked before the requests go out so allowLaunchAction refuses further boosts until
            // getAppToken clears it, and the vsync id is recorded so the same vsync cannot boost
            // twice.
            this.mHasFrameBoost = true;
            this.mLastVsyncId = this.mVsyncId;
            breakThermlimit(1, BOOST_THERMAL_LIMIT_DURATION);
            metisFrameBoost((int) BOOST_DURATION);
        }
        if (monitor.isDebugMode()) {
            Trace.traceEnd(64);
        }
    }

    /**
     * Adding a known tid leaves the set unchanged but still rebuilds the array; the array order
     * follows the set's iteration, not insertion.
     */
    public void addTid(int tid) {
        this.mTidSet.add(tid);
        this.mTids = new ArrayList<>(this.mTidSet).stream().mapToInt(Integer::intValue).toArray();
        if (this.DEBUG_DO_FRAMES) {
            Slog.d(TAG, "add Tid:" + tid + " ,mTids size:" + this.mTidSet.size());
        }
    }

    /**
     * Permission is checked lazily; only when boost is allowed does it mark the token held, clear
     * the one-boost flag and send the get-token request to the device.
     */
    public void getAppToken() {
        int fd;
        if (!this.mPermissionChecked) {
            checkBoostPermission();
        }
        if (this.mBoostAllowed) {
            this.mIsUIThreadRunning = true;
            this.mHasFrameBoost = false;
            fd = NativeTurboSchedManager.nativeOpenDevice(METIS_DEV_PATH);
            if (fd >= 0) {
                NativeTurboSchedManager.nativeIoctlDevice(fd, 0);
                NativeTurboSchedManager.nativeCloseDevice(fd);
            }
        }
    }

    /**
     * Clears the running flag so allowLaunchAction refuses boosts, then, if the device opens, ends
     * the thermal break with mode 0 before sending the release request.
     */
    public void releaseAppToken() {
        if (!this.mPermissionChecked) {
            checkBoostPermission();
        }
        if (this.mBoostAllowed) {
            if (this.DEBUG_DO_FRAMES) {
                Trace.traceBegin(64, "releaseAppToken");
            }
            this.mIsUIThreadRunning = false;
            int fd = NativeTurboSchedManager.nativeOpenDevice(METIS_DEV_PATH);
            if (fd >= 0) {
                breakThermlimit(0, 0);
                NativeTurboSchedManager.nativeIoctlDevice(fd, 3);
                NativeTurboSchedManager.nativeCloseDevice(fd);
            }
            if (this.DEBUG_DO_FRAMES) {
                Trace.traceEnd(64);
            }
        }
    }

    /**
     * Returns the live list, so a caller that edits it changes which packages count as core apps.
     */
    public List<String> getCoreAppList() {
        return this.mCoreAppList;
    }

    /**
     * Builds a new list in CoreAppType order on each call; edits to it do not change the stored
     * thresholds.
     */
    public List<Float> getCoreAppFrameDealyThreshold() {
        return new ArrayList<>(Arrays.asList(THRESHOLD_FRAME_DELAY_AWEME, THRESHOLD_FRAME_DELAY_GIFMAKER, THRESHOLD_FRAME_DELAY_WEIBO, THRESHOLD_FRAME_DELAY_ARTICLE_NEWS, THRESHOLD_FRAME_DELAY_TAOBAO, THRESHOLD_FRAME_DELAY_WECHAT, THRESHOLD_FRAME_DELAY_BILIBILI));
    }

    /**
     * Index 0 holds BOOST_DURATION and index 1 BOOST_THERMAL_LIMIT_DURATION, the same indices
     * setBoostDuration accepts.
     */
    public List<Long> getBoostDuration() {
        return new ArrayList<>(Arrays.asList(BOOST_DURATION, BOOST_THERMAL_LIMIT_DURATION));
    }

    /**
     * appIndex selects a CoreAppType by ordinal, so it must lie in 0 to 6; other values throw
     * ArrayIndexOutOfBoundsException. The value is persisted and written into a static field,
     * which affects every instance at once. Example: appIndex 6 with 0.8 sets the last threshold
     * to 0.8.
     */
    public void setCoreAppFrameDealyThreshold(int appIndex, float threshold) {
        switch (CoreAppType.values()[appIndex]) {
            case AWEME:
                SystemProperties.set("persist.sys.turbosched.frame.delay.aweme", Float.toString(threshold));
                THRESHOLD_FRAME_DELAY_AWEME = threshold;
                return;
            case GIFMAKER:
                SystemProperties.set("persist.sys.turbosched.frame.delay.gifmaker", Float.toString(threshold));
                THRESHOLD_FRAME_DELAY_GIFMAKER = threshold;
                return;
            case WEIBO:
                SystemProperties.set("persist.sys.turbosched.frame.delay.weibo", Float.toString(threshold));
                THRESHOLD_FRAME_DELAY_WEIBO = threshold;
                return;
            case ARTICLE_NEWS:
                SystemProperties.set("persist.sys.turbosched.frame.delay.article_news", Float.toString(threshold));
                THRESHOLD_FRAME_DELAY_ARTICLE_NEWS = threshold;
                return;
            case TAOBAO:
                SystemProperties.set("persist.sys.turbosched.frame.delay.taobao", Float.toString(threshold));
                THRESHOLD_FRAME_DELAY_TAOBAO = threshold;
                return;
            case WECHAT:
                SystemProperties.set("persist.sys.turbosched.frame.delay.wechat", Float.toString(threshold));
                THRESHOLD_FRAME_DELAY_WECHAT = threshold;
                return;
            case BILIBILI:
                SystemProperties.set("persist.sys.turbosched.frame.delay.bilibili", Float.toString(threshold));
                THRESHOLD_FRAME_DELAY_BILIBILI = threshold;
                return;
            default:
                return;
        }
    }

    /**
     * Index 0 sets the boost length and 1 the thermal-limit duration; other indices are ignored.
     * Both the property and the static field change.
     */
    public void setBoostDuration(int durationIndex, long duration) {
        switch (durationIndex) {
            case 0:
                SystemProperties.set("persist.sys.turbosched.boost.duration", Long.toString(duration));
                BOOST_DURATION = duration;
                return;
            case 1:
                SystemProperties.set("persist.sys.turbosched.thermal.limit.duration", Long.toString(duration));
                BOOST_THERMAL_LIMIT_DURATION = duration;
                return;
            default:
                return;
        }
    }

    /**
     * Stores the frame and vsync ids that the delay task and allowLaunchAction read later.
     */
    public void recordFrameStart(int frameId, long vsyncNanos, long vsyncId) {
        this.mFrameId = frameId;
        this.mVsyncId = vsyncId;
    }

    /**
     * Any positive mode enables debug output and zero or negative disables it; the choice is also
     * persisted for instances created later.
     */
    public void setDebugMode(int mode) {
        boolean enable = true;
        if (mode <= 0) {
            enable = false;
        }
        this.DEBUG_DO_FRAMES = enable;
        SystemProperties.set("persist.sys.turbosched.debug.frames", Boolean.toString(enable));
    }

    @Override
    public boolean isDebugMode() {
        return this.DEBUG_DO_FRAMES;
    }

    /**
     * Same rule as setDebugMode: positive enables, zero or negative disables, and the choice is
     * persisted.
     */
    public void enableCoreAppOptimizer(int enable) {
        boolean isEnable = true;
        if (enable <= 0) {
            isEnable = false;
        }
        this.ENABLE_CORE_APP_OPTIMIZER = isEnable;
        SystemProperties.set("persist.sys.turbosched.enable.coreApp.optimizer", Boolean.toString(isEnable));
    }

    public boolean isCoreAppOptimizerEnabled() {
        return this.ENABLE_CORE_APP_OPTIMIZER;
    }

    /**
     * Null or empty input means the current package. Example: isCoreApp("") looks up the current
     * package and returns true only if mCoreAppList contains it.
     */
    public boolean isCoreApp(String pkgName) {
        String curPkgName;
        if (pkgName != null) {
            curPkgName = pkgName;
            if (pkgName.isEmpty()) {
                curPkgName = getCurrentPackageName();
            }
        } else {
            curPkgName = getCurrentPackageName();
        }
        if (curPkgName == null || !this.mCoreAppList.contains(curPkgName)) {
            return false;
        }
        return true;
    }

    /**
     * Forwards to the service when it can be bound; a RemoteException is logged and dropped, so
     * callers never see the failure.
     */
    public void breakThermlimit(int mode, long duration) {
        getTuboSchedManagerService();
        if (this.mService != null) {
            try {
                this.mService.breakThermlimit(mode, duration);
            } catch (RemoteException e) {
                Slog.e(TAG, "breakThermlimit failed: " + e.getMessage());
            }
        }
    }

    private boolean isVideoApp() {
        String pkgName = getCurrentPackageName();
        return pkgName.equals(PACKAGE_AWEME) || pkgName.equals(PACKAGE_GIFMAKER);
    }

    private boolean isFileAvaliable() {
        return new File(METIS_DEV_PATH).exists();
    }

    /**
     * A missing device node or a non-core app is a final refusal; a service answer of 1 allows, 0
     * refuses for good, and -1 or a RemoteException refuses for now but leaves the check to be
     * retried. Any other answer, or a null service, changes nothing, so the check repeats on the
     * next call.
     */
    private void checkBoostPermission() {
        if (!isFileAvaliable()) {
            this.mBoostAllowed = false;
            this.mPermissionChecked = true;
        } else if (isCoreApp(null)) {
            getTuboSchedManagerService();
            if (this.mService != null) {
                try {
                    int permission = this.mService.checkBoostPermission();
                    if (permission == -1) {
                        this.mBoostAllowed = false;
                        this.mPermissionChecked = false;
                    } else if (permission == 0) {
                        this.mBoostAllowed = false;
                        this.mPermissionChecked = true;
                    } else if (permission == 1) {
                        this.mBoostAllowed = true;
                        this.mPermissionChecked = true;
                    }
                } catch (RemoteException e) {
                    this.mBoostAllowed = false;
                    this.mPermissionChecked = false;
                    e.printStackTrace();
                }
            }
        } else {
            this.mBoostAllowed = false;
            this.mPermissionChecked = true;
        }
    }

    /**
     * Holds the activity weakly so this monitor does not keep it alive; passing null drops the
     * reference.
     */
    public void setForegroundActivity(Context activity) {
        if (activity != null) {
            this.mForegroundActivity = new WeakReference(activity);
        } else if (this.mForegroundActivity != null) {
            this.mForegroundActivity = null;
        }
    }

    /**
     * The shared detector is created once, from the first foreground activity set, and is then fed
     * only MotionEvents; other input events and nulls are ignored.
     */
    public void monitorInputEvent(InputEvent event) {
        if (mGestureDetector == null && this.mForegroundActivity != null) {
            mGestureDetector = new GestureDetector((Context) this.mForegroundActivity.get(), this.mGestureListener);
        }
        if (mGestureDetector != null && event != null && (event instanceof MotionEvent)) {
            mGestureDetector.onTouchEvent((MotionEvent) event);
        }
    }

    private boolean isInUIThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Needs the optimizer switch, an allowed permission and allowLaunchAction to agree; then it
     * records the vsync id, breaks the thermal limit and requests the frame boost, in that order.
     */
    public void triggerBoostAction() {
        if (this.ENABLE_CORE_APP_OPTIMIZER) {
            if (!this.mPermissionChecked) {
                checkBoostPermission();
            }
            if (this.mBoostAllowed && allowLaunchAction()) {
                this.mHasFrameBoost = true;
                this.mLastVsyncId = this.mVsyncId;
                breakThermlimit(1, BOOST_THERMAL_LIMIT_DURATION);
                metisFrameBoost((int) BOOST_DURATION);
            }
        }
    }

    /**
     * Each call refreshes mLastScrollTime; only the first call of a scroll run informs the service
     * and starts the check task.
     */
    public void notifyOnScroll(boolean isOnScroll) {
        this.mLastScrollTime = System.currentTimeMillis();
        if (!this.mIsOnScroll) {
            this.mIsOnScroll = isOnScroll;
            notifyOnScrollToTurboSchedService(true);
            if (this.mScrollDelayTask == null) {
                // Periodically clears the scroll state once no scroll has been seen for 2 seconds
                this.mScrollDelayTask = new TimerTask() {
                    public void run() {
                        if (TurboSchedMonitorImpl.this.mLastScrollTime + 2000 < System.currentTimeMillis()) {
                            TurboSchedMonitorImpl.this.mIsOnScroll = false;
                            TurboSchedMonitorImpl.this.notifyOnScrollToTurboSchedService(false);
                            TurboSchedMonitorImpl.this.mScrollDelayTask.cancel();
                            TurboSchedMonitorImpl.this.mScrollDelayTask = null;
                        }
                    }
                };
                // Checks every 4 s, so scrolling is cleared between 2 and 6 s after the last call.
                // Example: a last scroll 3 s after scheduling fails the check at 4 s, because 5 s
                // is not before 4 s, and is cleared at 8 s.
                this.mScrollTimer.scheduleAtFixedRate(this.mScrollDelayTask, 4000, 4000);
            }
        }
    }

    /**
     * Binds the service lazily; an unavailable service skips the call, and a RemoteException is
     * printed and dropped.
     */
    private void notifyOnScrollToTurboSchedService(boolean isOnScroll) {
        getTuboSchedManagerService();
        try {
            if (this.mService != null) {
                this.mService.notifyOnScroll(isOnScroll);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
