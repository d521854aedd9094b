/*
 * Decides whether an app launch gets a snapshot starting window, and how long a launch from the
 * home launcher should wait, using fixed package and device-codename lists filled once in the
 * static block. The three-argument ensureEnable first applies activity and night-mode exclusions,
 * then calls the two-argument form. That form runs the device-wide check in ensureSysLite, whose
 * result is cached in the static flagLite, and then checks the package lists and the device block
 * list. The QS methods read and clear per-user cached images under the system CE data directory.
 * All list state is static and shared by every instance.
 */
package android.app;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Slog;

import com.android.internal.protolog.ProtoLogGroup;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.util.DeviceLevel;

public class TaskSnapshotHelperImpl implements TaskSnapshotHelperStub {
    private static final String TAG = "TaskSnapshot_Helper";
    static final int FLAG_LITE_FALSE = 0;
    static final int FLAG_LITE_NULL = -1;
    static final int FLAG_LITE_TRUE = 1;
    public static final long EXPIRATION_2H = 7200000;
    public static final long EXPIRATION_MINUTE = 60000;
    public static final String SNAPSHOTS_DIRNAME_QS = "qs_snapshots";
    private static final String KEY_QS_ENABLE = "qs_enabled_r";
    /**
     * Tri-state cache: FLAG_LITE_NULL means not computed yet; once ensureSysLite sets 0 or 1, no
     * shown code resets it, so later calls reuse that answer.
     */
    static int flagLite = FLAG_LITE_NULL;
    private static List<String> whiteList;
    private static List<String> whiteListSpec;
    private static List<String> deviceList;
    private static List<String> supportList;
    private static List<String> supportdeviceList;
    private static List<String> blackdeviceList;
    public static List<String> HOME_PACKAGE_NAME_LIST;
    /**
     * Base unit for every delay returned below; multiples are integer arithmetic on this value.
     */
    private static final long DELAY_DEFAULT = 200;
    public static final int STARTING_WINDOW_TYPE_SNAPSHOT = 1;

    /**
     * The home check is a substring match on launchingPkg. A whiteListSpec app on a lite system
     * gets 200*3 = 600 on a deviceList device, otherwise 200*3/2 = 300; everything else gets 0.
     */
    public long shouldDelay(Context context, String name, String launchingPkg) {
        if (!launchingPkg.contains("com.miui.home")) {
            Slog.d(TAG, "shouldDelay()... Not launched by home, no delay needed.");
            return 0;
        }
        if (!TextUtils.isEmpty(name) && whiteListSpec.contains(name) && ensureSysLite(context)) {
            if (deviceList.contains(Build.DEVICE)) {
                return DELAY_DEFAULT*3;
            } else {
                return DELAY_DEFAULT*3/2;
            }
        }
        return 0;
    }

    /**
     * Unlike shouldDelay, this skips the launcher and lite checks and never returns 0: 600 for a
     * spec app on a deviceList device, else 200.
     */
    public long delayTime(String name) {
        if (!TextUtils.isEmpty(name) && whiteListSpec.contains(name) && deviceList.contains(Build.DEVICE)) {
            return DELAY_DEFAULT*3;
        }
        return DELAY_DEFAULT;
    }

    /**
     * Only its keys are consulted, through isWhiteListNoSWApp; the Integer values are never read
     * here.
     */
    private static Map<String, Integer> whiteListNoSw;

    public boolean ensureEnable(Context context, String name, String topActivity) {
        // These activities never get a snapshot starting window.
        if ("com.android.settings".equals(name) && topActivity.contains("com.android.settings.applications.InstalledAppDetails")) {
            return false;
        }
        if ("com.android.contacts".equals(name) && topActivity.contains("PeopleActivity")) {
            return false;
        }
        // Night mode is detected when the UI_MODE_NIGHT_MASK bits equal UI_MODE_NIGHT_YES; apps
        // keyed in whiteListNoSw keep the snapshot in night mode, and a null context skips this
        // check.
        if (!isWhiteListNoSWApp(name) && context != null && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return false;
        }
        return ensureEnable(context, name);
    }

    /**
     * The lite check runs first, so on a non-lite system no list matters; for a listed package, a
     * device in blackdeviceList still turns the result to false.
     */
    public boolean ensureEnable(Context context, String name) {
        if (!ensureSysLite(context)) {
            Slog.d(TAG, "SYS is normal.");
            return false;
        }
        if (whiteList.contains(name) || whiteListSpec.contains(name) || handleAppNoSw(name)) {
            if (blackdeviceList.contains(Build.DEVICE)) {
                return false;
            } else {
                return true;
            }
        } else {
            Slog.d(TAG, "app is not pre-defined.");
            return false;
        }
    }

    public boolean ensureSysLite(Context context) {
        // Only the first call computes the flag, so a null context on that call means the settings
        // switch is never read afterwards.
        if (flagLite == FLAG_LITE_NULL) {
            Slog.w(TAG, "SYS lite mode will be initialized.");
            boolean isLite;
            int ramGB, totalRamGB;
            try {
                isLite = DeviceLevel.IS_MIUI_LITE_VERSION;
                ramGB = DeviceLevel.RAM;
                totalRamGB = DeviceLevel.TOTAL_RAM;
                boolean inSupportList = supportList.contains(Build.DEVICE);
                // For example, totalRamGB 4 gives true; totalRamGB 6 on a non-lite build whose
                // device is not in supportList gives false.
                if (isLite || totalRamGB <= 5 || inSupportList) {
                    flagLite = FLAG_LITE_TRUE;
                } else {
                    flagLite = FLAG_LITE_FALSE;
                }
                if (context != null && flagLite == FLAG_LITE_TRUE) {//if global snapshot switch is closed, return false
                    // The default of 1 treats a missing setting as switched on; any other stored
                    // value turns the flag off.
                    boolean switchOn = Settings.Global.getInt(context.getContentResolver(),
                            KEY_QS_ENABLE, 1) == 1;
                    flagLite = switchOn ? FLAG_LITE_TRUE : FLAG_LITE_FALSE;
                }
                if(ProtoLogGroup.WM_DEBUG_STARTING_WINDOW.isLogToLogcat()) {
                    Slog.d(TAG, "ram = " + ramGB + ", totalRam = " + totalRamGB + ", isLite = " + isLite);
                }
            } catch (Exception e) {
                Slog.e(TAG, "exception", e);
                flagLite = FLAG_LITE_FALSE;
            }
        }
        return flagLite == FLAG_LITE_TRUE;
    }

    public boolean handleAppNoSw(String name) {
        // whiteListNoSw apps count as listed only on supportdeviceList devices.
        if (!supportdeviceList.contains(Build.DEVICE)) {
            return false;
        }
        return isWhiteListNoSWApp(name);
    }

    public boolean isWhiteListNoSWApp(String name) {
        return whiteListNoSw.containsKey(name);
    }

    public boolean isMiuiHome(String name) {
        return name != null && HOME_PACKAGE_NAME_LIST.contains(name);
    }

    /**
     * whiteListSpec apps and settings always count as expired; others need an age strictly above
     * EXPIRATION_2H, so an age of exactly 7200000 is not expired.
     */
    public boolean checkExpired(String name, long now, long lastUpdateTime) {
        return whiteListSpec.contains(name) || "com.android.settings".equals(name) || (now - lastUpdateTime) > EXPIRATION_2H;
    }

    /**
     * Deletes only the direct entries of the QS directory; delete results are ignored and any
     * exception is logged, not thrown.
     */
    public void destroyQS(int userId) {
        try {
            File snapshotQS = new File(Environment.getDataSystemCeDirectory(userId), SNAPSHOTS_DIRNAME_QS);
            File[] files = null;
            if (snapshotQS.exists() && snapshotQS.isDirectory()) {
                files = snapshotQS.listFiles();
            }
            if (files != null) {
                for(File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Slog.e(TAG, "exception in destroy QS.", e);
        }
    }

    /**
     * Looks for "<QS dir>/<package>.jpg", creating the directory first if absent. If no image
     * decodes and the package is a whiteListNoSw app, it asks the stub instance for a default
     * drawable; otherwise it returns null.
     */
    public Drawable setBackgroundWithQS(Context context, int userId) {
        String packageName = context.getPackageName();
        File snapshotQS = new File(Environment.getDataSystemCeDirectory(userId), SNAPSHOTS_DIRNAME_QS);
        if (!snapshotQS.exists()) {
            snapshotQS.mkdirs();
        }
        Drawable background = Drawable.createFromPath(snapshotQS.getPath() + "/" + packageName + ".jpg");
        if (isWhiteListNoSWApp(packageName) && background == null) {
            background = TaskSnapshotHelperStub.get().getThirdAppDefaultStartingWindow(packageName);
        }
        if (background != null) {
            return background;
        }
        Slog.d(TAG, "... drawable is null!");
        return null;
    }

    @Override
    public Drawable getThirdAppDefaultStartingWindow(String pkgName) {
        Drawable background = null;
        // A new white ColorDrawable for whiteListNoSw packages, null for any other package.
        if (isWhiteListNoSWApp(pkgName)) {
            background = new ColorDrawable(Color.WHITE);
        }
        return background;
    }

    static {
        // Runs once at class load; every list is mutable and shared, and HOME_PACKAGE_NAME_LIST is
        // public, so outside code can change it.
        whiteList = new ArrayList<String>();
        whiteListSpec = new ArrayList<String>();
        whiteListNoSw = new HashMap<>();
        deviceList = new ArrayList<String>();
        supportList = new ArrayList<String>();
        supportdeviceList = new ArrayList<String>();
        blackdeviceList = new ArrayList<String>();
        HOME_PACKAGE_NAME_LIST = new ArrayList<>();

        whiteList.add("com.miui.calculator");
        whiteList.add("com.android.soundrecorder");
        whiteList.add("com.miui.huanji");
        whiteList.add("com.miui.accessibility");
        whiteList.add("com.mi.global.mimover");

        // optimize spec
        whiteListSpec.add("com.android.mms");
        whiteListSpec.add("com.android.calendar");
        whiteListSpec.add("com.android.contacts");
        whiteListSpec.add("com.android.deskclock");
        whiteListSpec.add("com.miui.notes");
        whiteListSpec.add("com.android.providers.downloads.ui");
        whiteListSpec.add("com.android.fileexplorer");
        whiteListSpec.add("com.mi.android.globalFileexplorer");
        whiteListSpec.add("com.xiaomi.calendar");

        supportdeviceList.add("mona");
        supportdeviceList.add("lisa");

        // spec devices
        deviceList.add("dandelion");

        // support device list
        supportList.add("gauguin");
        supportList.add("gauguinpro");
        supportList.add("gauguininpro");
        supportList.add("mona");
        supportList.add("lisa");
        supportList.add("veux");
        supportList.add("zijin");
        supportList.add("mojito");
        supportList.add("sunny");
        supportList.add("merlin");
        supportList.add("merlinnfc");
        supportList.add("surya");
        supportList.add("karna");
        supportList.add("lancelot");
        supportList.add("galahad");
        supportList.add("ziyi");
        supportList.add("caiwei");

        // black device list
        blackdeviceList.add("curtana");

        HOME_PACKAGE_NAME_LIST.add("com.miui.home");
        HOME_PACKAGE_NAME_LIST.add("com.mi.android.globallauncher");
    }
    /**
     * getDeclaredMethod searches only the runtime class of o, not its superclasses, and
     * setAccessible lets private methods be called; the result is cast to T without a check, and
     * any reflection failure propagates to the caller.
     */
    public static <T> T callObjectMethod(Object o, Class<T> returnClass, String method, Class<?>[] parameterTypes, final Object... args)
            throws Exception {
        Method m = o.getClass().getDeclaredMethod(method, parameterTypes);
        m.setAccessible(true);
        return (T) m.invoke(o, args);
    }

    /**
     * Same lookup as the typed overload, but returns the raw Object from invoke, which is null for
     * void methods.
     */
    public static Object callObjectMethod(Object o, String method, Class<?>[] parameterTypes, final Object... args)
            throws Exception {
        Method m = o.getClass().getDeclaredMethod(method, parameterTypes);
        m.setAccessible(true);
        return m.invoke(o, args);
    }
}
