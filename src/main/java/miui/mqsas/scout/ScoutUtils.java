/*
 * Provides static diagnostics helpers. When a Java exception event's message matches a binder
 * delivery failure and it comes from a listed process, the helpers log that process's binder
 * transaction file and send it signal 3. Log capture and command requests go to a native service
 * that is fetched from ServiceManager and cached in a static field once found. System properties
 * classify test or unreleased builds. Action gathers paired action and param lists plus included
 * files, and dumpOfflineLog passes these to captureLog with a timestamped event id and a target
 * directory.
 */
package miui.mqsas.scout;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Slog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import miui.mqsas.IMQSNative;
import miui.mqsas.sdk.event.JavaExceptionEvent;

public class ScoutUtils {
    private static final String TAG = "ScoutUtils";
    public static final String ACTION_CAT = "cat";
    public static final String ACTION_PS = "ps";
    public static final String ACTION_DUMPSYS = "dumpsys";
    public static final String ACTION_CP = "cp";
    public static final String ACTION_MV = "mv";
    public static final String ACTION_TOP = "top";
    public static final String ACTION_LOGCAT = "logcat";
    public static final String ACTION_DMABUF_DUMP = "dmabuf_dump";
    public static final String MIUI_WDT_TAG = "MIUIScout Watchdog";
    public static final String MIUI_ANR_TAG = "MIUIScout ANR";
    public static final String MIUI_JE_TAG = "MIUIScout JE";
    public static final String MIUI_NE_TAG = "MIUIScout NE";
    public static final String MIUI_APP_TAG = "MIUIScout App";
    public static final String MIUI_MEM_TAG = "MIUIScout Memory";
    public static final String MIUI_SYS_TAG = "MIUIScout System";
    public static final String MIUI_WINDOW_LEAK_TAG = "MIUIScout WindowLeak";
    public static final String MIUI_ACTIVITY_LEAK_TAG = "MIUIScout ActivityLeak";
    public static final String FILE_DIR_MQSAS = "/data/mqsas/";
    public static final String FILE_DIR_SCOUT = "scout";
    public static final int SIGNAL_QUIT = 3;

    /**
     * Shared formatter, created on the first dumpOfflineLog call and reused after that.
     */
    private static SimpleDateFormat sOfflineLogDateFormat;

    /**
     * Cached binder proxy. It is kept once a lookup returns non-null, and a null result is looked
     * up again on the next call.
     */
    private static IMQSNative mDaemon;
    private static final String MQSASD = "miui.mqsas.IMQSNative";
    public static final int DEFAULT_RUN_COMMAND_TIMEOUT = 60;
    public static final String BINDER_FS_PATH_MIUI = "/dev/binderfs/binder_logs/proc_transaction/";
    public static final String DEBUG_FS_PATH_MIUI = "/sys/kernel/debug/binder/proc_transaction/";
    public static final String BINDER_FS_PATH_GKI = "/dev/binderfs/binder_logs/proc/";
    public static final String PROPERTIES_SCOUT_BINDER_GKI = "persist.sys.scout_binder_gki";
    /**
     * Read once at class load, so a later change to the property has no effect until the process
     * restarts.
     */
    public static final boolean SCOUT_BINDER_GKI = SystemProperties.getBoolean(PROPERTIES_SCOUT_BINDER_GKI, false);

    /**
     * Like the GKI flag and REBOOT_COREDUMP, this is fixed at class load.
     */
    public static final boolean MTBF_MIUI_TEST = SystemProperties.getInt("ro.miui.mtbftest", 0) == 1;
    public static final String PROPERTIES_MTBF_TEST = "persist.mtbf.test";
    public static final String PROPERTIES_OMNI_TEST = "persist.omni.test";
    public static final String PROPERTIES_MI_DEVELOPMENT = "ro.mi.development";
    public static final String PROPERTIES_INTERNAL_TRIAL_USER = "persist.sys.internal_trial_user";
    public static final String PROPERTIES_MTBF_COREDUMP = "persist.reboot.coredump";
    public static final String PROPERTIES_MTBF_MIUI_TEST = "ro.miui.mtbftest";
    public static final boolean REBOOT_COREDUMP = SystemProperties.getBoolean(PROPERTIES_MTBF_COREDUMP, false);

    /**
     * Each entry is matched as a case-sensitive substring of the exception message.
     */
    private static final String[] INTERESTED_BINDER_EXCEPTION_MSG = {"can't deliver broadcast", "When they come for you"};
    /**
     * Each entry is compared for exact equality with the event's process name or package name.
     */
    private static final String[] mImportantProcesses = {"com.android.systemui", "com.android.development"};

    /**
     * Both filters must pass. The process's binder log is dumped first, then SIGQUIT is sent,
     * which makes an Android runtime process write its thread stacks. After that the caller blocks
     * for 2000 ms. Any exception is printed and swallowed, so the caller never sees a failure.
     */
    public static void CheckBinderFailException(JavaExceptionEvent event) {
        try {
            if (!isInterestedBinderFailEvent(event) || !isInterestedBinderFailProcess(event)) {
                return;
            }
            int pid = event.getPid();
            dumpProcBinderInfo(event.getPid());
            android.os.Process.sendSignal(pid, SIGNAL_QUIT);
            SystemClock.sleep(2000);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * A null or empty message returns false. For example, "Error: can't deliver broadcast to X"
     * contains the first entry and returns true.
     */
    public static boolean isInterestedBinderFailEvent(JavaExceptionEvent event) {
        String exceptionMsg = event.getExceptionMessage();
        if (TextUtils.isEmpty(exceptionMsg)) {
            return false;
        }
        for (String interestedMessage : INTERESTED_BINDER_EXCEPTION_MSG) {
            if (exceptionMsg.contains(interestedMessage)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInterestedBinderFailProcess(JavaExceptionEvent event) {
        for (String importantProcess : mImportantProcesses) {
            // Calling equals on the constant means a null process or package name simply fails to
            // match instead of throwing.
            if (importantProcess.equals(event.getProcessName()) || importantProcess.equals(event.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Candidates are tried in a fixed order: the MIUI binderfs file first, then debugfs, then the
     * GKI file only when the GKI property is set. For pid 1234,
     * "/dev/binderfs/binder_logs/proc_transaction/1234" is checked first. The result is null when
     * no candidate exists, so callers must handle null.
     */
    public static File getBinderFile(int pid) {
        File binderFile = null;
        File testBinderFile = new File(DEBUG_FS_PATH_MIUI + String.valueOf(pid));
        File miuiBinderFile = new File(BINDER_FS_PATH_MIUI + String.valueOf(pid));
        File gkiBinderFile = new File(BINDER_FS_PATH_GKI + String.valueOf(pid));
        if (miuiBinderFile.exists()) {
            binderFile = miuiBinderFile;
        } else if (testBinderFile.exists()) {
            binderFile = testBinderFile;
        } else if (SCOUT_BINDER_GKI && gkiBinderFile.exists()) {
            binderFile = gkiBinderFile;
        } else {
            Slog.w(TAG, "system_server binder debugfs or binder logfs are not exist");
        }
        return binderFile;
    }

    public static void dumpProcBinderInfo(int pid) {
        File proc_transaction = getBinderFile(pid);
        if (proc_transaction == null) {
            return;
        }
        Slog.w(MIUI_JE_TAG, "Binder Log: Dump pid(" + pid + ") Binder Info Start");
        // The reader is closed by try-with-resources. A read failure is printed, and the End
        // marker is still logged afterwards.
        try (BufferedReader binderReader = new BufferedReader(new FileReader(proc_transaction))) {
            while (true) {
                String line = binderReader.readLine();
                if (line == null) {
                    break;
                }
                // GKI binder logs hold every line; keep only the MIUI ones
                if (!SCOUT_BINDER_GKI || line.contains("MIUI")) {
                    Slog.w(MIUI_JE_TAG, "Binder Log:" + line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Slog.w(MIUI_JE_TAG, "Binder Log: Dump pid(" + pid + ") Binder Info End");
    }

    /**
     * The request is dropped with only an error log when the service is unavailable or the type or
     * headline is null or empty. actions and params are forwarded unchanged and are expected to be
     * index-aligned, as Action keeps them.
     */
    public static void captureLog(String type, String headline, List<String> actions, List<String> params, boolean zip, int pid, boolean debug, String where, List<String> files) {
        String where2;
        IMQSNative mqsasd = getmDaemon();
        if (mqsasd == null) {
            Slog.e(TAG, "CaptureLog no mqsasd!");
        } else if (TextUtils.isEmpty(type) || TextUtils.isEmpty(headline)) {
            Slog.e(TAG, "CaptureLog type or headline is null!");
        } else {
            if (where == null) {
                Slog.d(TAG, "CaptureLog where is null!");
                // A null location is sent as an empty string so the service always receives a
                // non-null value.
                where2 = "";
            } else {
                where2 = where;
            }
            try {
                // The final argument is always false from this helper.
                mqsasd.captureLog(type, headline, actions, params, zip, pid, debug, where2, files, false);
            } catch (RemoteException e) {
                Slog.e(TAG, "CaptureLog failed!", e);
            } catch (Exception e2) {
                Slog.e(TAG, "CaptureLog failed! unknown error", e2);
            }
        }
    }

    public static void runCommand(String action, String keyword, int timeout) {
        Slog.e(TAG, "runCommand action " + action + " params " + keyword);
        IMQSNative miuiMQSService = getmDaemon();
        if (miuiMQSService == null) {
            Slog.e(TAG, "runCommand no mqsasd!");
        } else if (action == null || keyword == null) {
            Slog.e(TAG, "runCommand Wrong parameters!");
        } else {
            // The timeout is raised to a floor of 60, matching DEFAULT_RUN_COMMAND_TIMEOUT. For
            // example, 10 becomes 60 and 120 stays 120.
            int timeout2 = timeout < 60 ? 60 : timeout;
            try {
                int ret = miuiMQSService.runCommand(action, keyword, timeout2);
                // A negative return is logged as a failure, and the result line is logged in every
                // case.
                if (ret < 0) {
                    Slog.e(TAG, "runCommanxd Fail result = " + ret);
                }
                Slog.e(TAG, "runCommanxd result = " + ret);
            } catch (Exception e) {
                Slog.e(TAG, "runCommanxd Exception " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * True when any MTBF source is set or the omni property equals 1.
     */
    public static boolean isLibraryTest() {
        return isMtbfTest() || isOmniTest();
    }

    /**
     * Unlike the class-load constants, these properties are read again on every call.
     */
    public static boolean isUnReleased() {
        return SystemProperties.getBoolean(PROPERTIES_MI_DEVELOPMENT, false) || SystemProperties.getBoolean(PROPERTIES_INTERNAL_TRIAL_USER, false);
    }

    private static boolean isMtbfTest() {
        // The MTBF property is read on each call, but the coredump and ro flags were captured at
        // class load.
        return SystemProperties.getBoolean(PROPERTIES_MTBF_TEST, false) || REBOOT_COREDUMP || MTBF_MIUI_TEST;
    }

    public static boolean isOmniTest() {
        // Only the integer value 1 counts. A non-numeric value falls back to the default 0, so it
        // reads as false.
        return SystemProperties.getInt(PROPERTIES_OMNI_TEST, 0) == 1;
    }

    private static IMQSNative getmDaemon() {
        if (mDaemon == null) {
            mDaemon = IMQSNative.Stub.asInterface(ServiceManager.getService(MQSASD));
            if (mDaemon == null) {
                Slog.e(TAG, "mqsasd not available!");
            }
        }
        return mDaemon;
    }

    /**
     * Accumulates what dumpOfflineLog sends to captureLog. actions and params grow together, so
     * index i of each forms one pair. includeFiles is an independent list.
     */
    public static class Action {
        private List<String> actions;
        private List<String> includeFiles;
        private List<String> params;

        public Action() {
            this.actions = new ArrayList();
            this.params = new ArrayList();
            this.includeFiles = new ArrayList();
        }

        public void addActionAndParam(String action, String param) {
            this.actions.add(action);
            // A null param is stored as "" so the params list stays the same length as actions and
            // holds no null.
            if (null == param) {
                param = "";
            }
            this.params.add(param);
        }

        public void addIncludeFile(String file) {
            // Null or empty file names are skipped, so includeFiles never holds them.
            if (TextUtils.isEmpty(file)) {
                return;
            }
            this.includeFiles.add(file);
        }

        public void addIncludeFiles(List<String> files) {
            // A null or empty list is ignored. Otherwise each entry goes through addIncludeFile's
            // empty check.
            if (files == null || files.size() <= 0) {
                return;
            }
            for (String file : files) {
                addIncludeFile(file);
            }
        }

        /**
         * Only the included files are cleared. Recorded actions and params are kept.
         */
        public void clearIncludeFiles() {
            List<String> list = this.includeFiles;
            if (list != null) {
                list.clear();
            }
        }

        /**
         * Feeds the dumpOfflineLog log line, printing all three lists in their current order.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Action{actions=");
            sb.append(this.actions);
            sb.append(", params=");
            sb.append(this.params);
            sb.append(", includeFiles=");
            sb.append(this.includeFiles);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Builds an event id from reason, "_" and the current time at millisecond precision. For
     * example, reason "wdt" gives "wdt_" followed by the formatted time. It then calls captureLog
     * with zipping on, pid 1 and debug off, writing under where. Any exception, including one from
     * a failed capture setup, is printed and swallowed.
     */
    public static void dumpOfflineLog(String reason, Action action, String type, String where) {
        try {
            if (sOfflineLogDateFormat == null) {
                sOfflineLogDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
            }
            String timeStamp = sOfflineLogDateFormat.format(new Date());
            // A separator is appended, so where "/data/mqsas/scout" becomes "/data/mqsas/scout/".
            String path = where + File.separator;
            String eventId = reason + "_" + timeStamp;
            File lastLogFileDir = new File(path);
            // The directory is created only when it is missing. If creation fails, the method
            // returns before any capture is requested.
            if (!lastLogFileDir.exists() && !lastLogFileDir.mkdirs()) {
                Slog.e(TAG, "Cannot create " + path);
                return;
            }
            Slog.e(TAG, "dumpOfflineLog reason:" + reason + " action=" + action + " type=" + type + " where=" + where);
            captureLog(type, eventId, action.actions, action.params, true, 1, false, path, action.includeFiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
