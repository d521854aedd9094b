/*
 * Reads app and activity lists from cloud-delivered settings and holds in-process default lists
 * for force-dark handling. Each ...FromCloud method queries MiuiSettings.SettingsCloudData through
 * the given context's content resolver, parses the JSON it gets and returns a fresh collection,
 * empty when nothing is stored. getForceDarkDataList runs the four force-dark readers and copies
 * their results into caller-supplied collections. The getForceDark...List getters instead return
 * shared static caches, filled from the public default constants whenever they are found empty.
 * Instances hold no state of their own; getInstance() hands out one lazily created object.
 */
package miui.util;

import android.content.Context;
import android.content.res.Resources;
import android.miui.R;
import android.provider.MiuiSettings;
import android.text.TextUtils;
import android.util.Slog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDataHelper {
    public static final String APP_CONTINUITY_BLACK_LIST_KEY = "app_continuity_blacklist";
    public static final String APP_CONTINUITY_FIX_RATIO_KEY = "app_continuity_o_fixratiolist";
    public static final String APP_CONTINUITY_MODULE_NAME = "app_continuity";
    public static final String APP_CONTINUITY_WHILTE_LIST_KEY = "app_continuity_whitelist";
    /**
     * Default package-to-activity-class map that getForceDarkExcludeActivityList copies into its
     * cache; it is built with anonymous subclasses whose initializer blocks call put and add,
     * giving three packages with one class each.
     */
    public static final HashMap<String, List<String>> FORCE_DARK_ACTIVITY_EXCLUDE_LIST = new HashMap<String, List<String>>() {
        {
            put("com.wudaokou.hippo", new ArrayList<String>() {
                {
                    add("com.wudaokou.hippo.pay.ReversalPayActivity");
                }
            });
            put("com.tencent.mm", new ArrayList<String>() {
                {
                    add("com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI");
                }
            });
            put("com.eg.android.AlipayGphone", new ArrayList<String>() {
                {
                    add("com.alipay.mobile.onsitepay9.payer.OspTabHostActivity");
                }
            });
        }
    };
    /**
     * Nothing in this class adds to this map, yet getForceDarkIncludeActivityList copies from it,
     * so that cache stays empty until something fills this map.
     */
    public static final HashMap<String, List<String>> FORCE_DARK_ACTIVITY_INCLUDE_LIST = new HashMap<>();
    public static final String FORCE_DARK_EXCLUDE_ACTIVITY_LIST_KEY = "force_dark_activity_blacklist";
    public static final ArrayList<String> FORCE_DARK_EXCLUDE_LIST = new ArrayList<>();
    public static final String FORCE_DARK_EXCLUDE_LIST_KEY = "force_dark_app_blacklist";
    public static final String FORCE_DARK_INCLUDE_ACTIVITY_LIST_KEY = "force_dark_activity_whitelist";
    public static final ArrayList<String> FORCE_DARK_INCLUDE_LIST = new ArrayList<>();
    public static final String FORCE_DARK_INCLUDE_LIST_KEY = "force_dark_app_whitelist";
    public static final String FORCE_DARK_MODULE_NAME = "force_dark";
    public static final String MIUI_SMART_ROTATION = "miuiSmartRotation";
    public static final String MIUI_SMART_ROTATION_ACTIVITY_KEY = "fullscreen_activity_list";
    public static final String MIUI_SMART_ROTATION_FULLSCREEN_KEY = "fullscreen_landscape_list";
    private static final String TAG = "CloudDataHelper";
    /**
     * These are the caches returned by the getForceDark...List getters; each one is also used as
     * its own lock while it is filled.
     */
    private static final HashMap<String, List<String>> mForceDarkExcludeActivityList = new HashMap<>();
    private static final ArrayList<String> mForceDarkExcludeAppList = new ArrayList<>();
    private static final HashMap<String, List<String>> mForceDarkIncludeActivityList = new HashMap<>();
    private static final ArrayList<String> mForceDarkIncludeAppList = new ArrayList<>();
    /**
     * volatile, so a thread that sees a non-null value in getInstance() also sees the fully
     * constructed object.
     */
    private static volatile CloudDataHelper sCloudDataHelper = null;

    static {
        // Runs once when the class is loaded and copies the system resource array into the include
        // default, which getForceDarkIncludeAppList later copies into its cache.
        FORCE_DARK_INCLUDE_LIST.addAll(Arrays.asList(Resources.getSystem().getStringArray(R.array.force_dark_app_whitelist)));
    }

    public static CloudDataHelper getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from creating two instances.
        if (sCloudDataHelper == null) {
            synchronized (CloudDataHelper.class) {
                if (sCloudDataHelper == null) {
                    sCloudDataHelper = new CloudDataHelper();
                }
            }
        }
        return sCloudDataHelper;
    }

    public List<String> getFixRatioAppFromCloud(Context ctx) {
        List<String> cloudList = new ArrayList<>();
        try {
            // Reads the string stored under module app_continuity and the fix-ratio key, with null
            // passed as the default.
            String data = MiuiSettings.SettingsCloudData.getCloudDataString(ctx.getContentResolver(), APP_CONTINUITY_MODULE_NAME, APP_CONTINUITY_FIX_RATIO_KEY, null);
            Slog.d(TAG, "getFixRatioAppFromCloud: data: " + data);
            // Null or empty data skips parsing and returns an empty list; otherwise the text must
            // be a JSON array of strings, e.g. ["a","b"] gives [a, b]. Malformed text throws
            // JSONException, which is logged, and whatever was added so far is returned.
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonList = new JSONArray(data);
                for (int i = 0; i < jsonList.length(); i++) {
                    cloudList.add(jsonList.getString(i));
                }
            }
            Slog.d(TAG, "getFixRatioAppFromCloud: cloudList: " + cloudList);
        } catch (JSONException e) {
            Slog.e(TAG, "exception when getFixRatioAppFromCloud: ", e);
        }
        return cloudList;
    }

    /**
     * Parses the same way as getFixRatioAppFromCloud, but reads the app_continuity whitelist key.
     */
    public List<String> getForceContinuityAppListFromCloud(Context ctx) {
        List<String> cloudList = new ArrayList<>();
        try {
            String data = MiuiSettings.SettingsCloudData.getCloudDataString(ctx.getContentResolver(), APP_CONTINUITY_MODULE_NAME, APP_CONTINUITY_WHILTE_LIST_KEY, null);
            Slog.d(TAG, "getForceContinuityAppListFromCloud: data: " + data);
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonList = new JSONArray(data);
                for (int i = 0; i < jsonList.length(); i++) {
                    cloudList.add(jsonList.getString(i));
                }
            }
            Slog.d(TAG, "getForceContinuityAppListFromCloud: cloudList: " + cloudList);
        } catch (JSONException e) {
            Slog.e(TAG, "exception when getForceContinuityAppListFromCloud: ", e);
        }
        return cloudList;
    }

    /**
     * Clears all four output collections first, then fills each from its cloud reader, so
     * afterwards they hold only cloud data. A reader that finds nothing or fails to parse leaves
     * its output empty, or partly filled for the activity maps. The static caches used by the
     * getForceDark...List getters are not touched.
     */
    public void getForceDarkDataList(Context ctx, List<String> incApps, List<String> excApps, HashMap<String, List<String>> incActivities, HashMap<String, List<String>> excActivities) {
        incApps.clear();
        excApps.clear();
        incActivities.clear();
        excActivities.clear();
        List<String> incAppsList = getForceDarkIncludeAppFromCloud(ctx);
        List<String> excAppsList = getForceDarkExcludeAppFromCloud(ctx);
        HashMap<String, List<String>> incActivitiesList = getForceDarkIncludeActivityFromCloud(ctx);
        HashMap<String, List<String>> excActivitiesList = getForceDarkExcludeActivityFromCloud(ctx);
        incApps.addAll(incAppsList);
        excApps.addAll(excAppsList);
        incActivities.putAll(incActivitiesList);
        excActivities.putAll(excActivitiesList);
    }

    /**
     * Expects the cloud entry's JSON object to hold an array under the same key, each element
     * shaped like {"packageName":"p","class":["p.A","p.B"]}, which becomes the map entry p ->
     * [p.A, p.B].
     */
    public HashMap<String, List<String>> getForceDarkExcludeActivityFromCloud(Context ctx) {
        HashMap<String, List<String>> cloudList = new HashMap<>();
        try {
            // The module name and key are both FORCE_DARK_EXCLUDE_ACTIVITY_LIST_KEY; a null result
            // means no entry and yields an empty map.
            MiuiSettings.SettingsCloudData.CloudData data = MiuiSettings.SettingsCloudData.getCloudDataSingle(ctx.getContentResolver(), FORCE_DARK_EXCLUDE_ACTIVITY_LIST_KEY, FORCE_DARK_EXCLUDE_ACTIVITY_LIST_KEY, null, false);
            Slog.d(TAG, "getForceDarkExcludeActivityFromCloud: data: " + data);
            List<String> classList = new ArrayList<>();
            if (data != null) {
                JSONArray array = data.json().getJSONArray(FORCE_DARK_EXCLUDE_ACTIVITY_LIST_KEY);
                for (int i = 0; i < array.length(); i++) {
                    // Each element gets a new list, so every package keeps its own class list; if
                    // two elements share a packageName, put replaces the earlier entry with the
                    // later one.
                    classList = new ArrayList<>();
                    JSONObject obj = array.getJSONObject(i);
                    String pkgName = obj.getString("packageName");
                    JSONArray cls = obj.getJSONArray("class");
                    for (int j = 0; j < cls.length(); j++) {
                        classList.add(cls.getString(j));
                    }
                    cloudList.put(pkgName, classList);
                }
            }
            Slog.d(TAG, "getForceDarkExcludeActivityFromCloud: cloudList: " + cloudList);
        } catch (JSONException e) {
            Slog.e(TAG, "exception when getForceDarkExcludeActivityFromCloud: ", e);
        }
        return cloudList;
    }

    /**
     * Fills the shared cache from FORCE_DARK_ACTIVITY_EXCLUDE_LIST only when it is empty, and
     * returns the live cache rather than a copy. Edits a caller makes to the returned map are seen
     * by later callers, and a map a caller has emptied is refilled on the next call.
     */
    public HashMap<String, List<String>> getForceDarkExcludeActivityList() {
        HashMap<String, List<String>> hashMap = mForceDarkExcludeActivityList;
        synchronized (hashMap) {
            if (hashMap.isEmpty()) {
                hashMap.putAll(FORCE_DARK_ACTIVITY_EXCLUDE_LIST);
            }
        }
        return hashMap;
    }

    /**
     * Reads the force_dark_app_blacklist key under a module of the same name and parses it like
     * getFixRatioAppFromCloud.
     */
    public List<String> getForceDarkExcludeAppFromCloud(Context ctx) {
        List<String> cloudList = new ArrayList<>();
        try {
            String data = MiuiSettings.SettingsCloudData.getCloudDataString(ctx.getContentResolver(), FORCE_DARK_EXCLUDE_LIST_KEY, FORCE_DARK_EXCLUDE_LIST_KEY, null);
            Slog.d(TAG, "getForceDarkExcludeAppFromCloud: data: " + data);
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonList = new JSONArray(data);
                for (int i = 0; i < jsonList.length(); i++) {
                    cloudList.add(jsonList.getString(i));
                }
            }
            Slog.d(TAG, "getForceDarkExcludeAppFromCloud: CloudList: " + cloudList);
        } catch (JSONException e) {
            Slog.e(TAG, "exception when updateForceRestartAppList: ", e);
        }
        return cloudList;
    }

    /**
     * Uses the same fill-when-empty caching as getForceDarkExcludeActivityList;
     * FORCE_DARK_EXCLUDE_LIST starts empty here, so this cache stays empty until that default
     * gains entries.
     */
    public ArrayList<String> getForceDarkExcludeAppList() {
        ArrayList<String> arrayList = mForceDarkExcludeAppList;
        synchronized (arrayList) {
            if (arrayList.isEmpty()) {
                arrayList.addAll(FORCE_DARK_EXCLUDE_LIST);
            }
        }
        return arrayList;
    }

    /**
     * Works like getForceDarkExcludeActivityFromCloud but reads the activity whitelist key, with
     * the same element shape, duplicate handling and parse-failure behaviour.
     */
    public HashMap<String, List<String>> getForceDarkIncludeActivityFromCloud(Context ctx) {
        HashMap<String, List<String>> cloudList = new HashMap<>();
        try {
            MiuiSettings.SettingsCloudData.CloudData data = MiuiSettings.SettingsCloudData.getCloudDataSingle(ctx.getContentResolver(), FORCE_DARK_INCLUDE_ACTIVITY_LIST_KEY, FORCE_DARK_INCLUDE_ACTIVITY_LIST_KEY, null, false);
            Slog.d(TAG, "getForceDarkIncludeActivityFromCloud: data: " + data);
            List<String> classList = new ArrayList<>();
            if (data != null) {
                JSONArray array = data.json().getJSONArray(FORCE_DARK_INCLUDE_ACTIVITY_LIST_KEY);
                for (int i = 0; i < array.length(); i++) {
                    classList = new ArrayList<>();
                    JSONObject obj = array.getJSONObject(i);
                    String pkgName = obj.getString("packageName");
                    JSONArray cls = obj.getJSONArray("class");
                    for (int j = 0; j < cls.length(); j++) {
                        classList.add(cls.getString(j));
                    }
                    cloudList.put(pkgName, classList);
                }
            }
            Slog.d(TAG, "getForceDarkIncludeActivityFromCloud: cloudList: " + cloudList);
        } catch (JSONException e) {
            Slog.e(TAG, "exception when getForceDarkIncludeActivityFromCloud: ", e);
        }
        return cloudList;
    }

    /**
     * Copies from FORCE_DARK_ACTIVITY_INCLUDE_LIST, which starts empty, so each call finds the
     * cache empty and tries the copy again until that map gains entries.
     */
    public HashMap<String, List<String>> getForceDarkIncludeActivityList() {
        HashMap<String, List<String>> hashMap = mForceDarkIncludeActivityList;
        synchronized (hashMap) {
            if (hashMap.isEmpty()) {
                hashMap.putAll(FORCE_DARK_ACTIVITY_INCLUDE_LIST);
            }
        }
        return hashMap;
    }

    /**
     * Reads force_dark_app_whitelist from the module of the same name; the result does not depend
     * on FORCE_DARK_INCLUDE_LIST, which holds the resource defaults.
     */
    public List<String> getForceDarkIncludeAppFromCloud(Context ctx) {
        List<String> cloudList = new ArrayList<>();
        try {
            String data = MiuiSettings.SettingsCloudData.getCloudDataString(ctx.getContentResolver(), FORCE_DARK_INCLUDE_LIST_KEY, FORCE_DARK_INCLUDE_LIST_KEY, null);
            Slog.d(TAG, "getForceDarkIncludeAppFromCloud: data: " + data);
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonList = new JSONArray(data);
                for (int i = 0; i < jsonList.length(); i++) {
                    cloudList.add(jsonList.getString(i));
                }
            }
            Slog.d(TAG, "getForceDarkIncludeAppFromCloud: CloudList: " + cloudList);
        } catch (JSONException e) {
            Slog.e(TAG, "exception when getForceDarkIncludeAppFromCloud: ", e);
        }
        return cloudList;
    }

    /**
     * The first call that finds the cache empty copies in the resource-based defaults loaded by
     * the static block.
     */
    public ArrayList<String> getForceDarkIncludeAppList() {
        ArrayList<String> arrayList = mForceDarkIncludeAppList;
        synchronized (arrayList) {
            if (arrayList.isEmpty()) {
                arrayList.addAll(FORCE_DARK_INCLUDE_LIST);
            }
        }
        return arrayList;
    }

    /**
     * Reads the app_continuity blacklist key; parsing and failure handling match
     * getFixRatioAppFromCloud.
     */
    public List<String> getForceRestartAppListFromCloud(Context ctx) {
        List<String> cloudList = new ArrayList<>();
        try {
            String data = MiuiSettings.SettingsCloudData.getCloudDataString(ctx.getContentResolver(), APP_CONTINUITY_MODULE_NAME, APP_CONTINUITY_BLACK_LIST_KEY, null);
            Slog.d(TAG, "getForceRestartAppListFromCloud: data: " + data);
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonList = new JSONArray(data);
                for (int i = 0; i < jsonList.length(); i++) {
                    cloudList.add(jsonList.getString(i));
                }
            }
            Slog.d(TAG, "getForceRestartAppListFromCloud: cloudList: " + cloudList);
        } catch (JSONException e) {
            Slog.e(TAG, "exception when getForceRestartAppListFromCloud: ", e);
        }
        return cloudList;
    }

    /**
     * Reads fullscreen_activity_list under module miuiSmartRotation as a JSON array of strings.
     */
    public List<String> getFullScreenActivityFromCloud(Context ctx) {
        List<String> cloudList = new ArrayList<>();
        try {
            String data = MiuiSettings.SettingsCloudData.getCloudDataString(ctx.getContentResolver(), MIUI_SMART_ROTATION, MIUI_SMART_ROTATION_ACTIVITY_KEY, null);
            Slog.d(TAG, "getFullScreenActivityFromCloud: data: " + data);
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonList = new JSONArray(data);
                for (int i = 0; i < jsonList.length(); i++) {
                    cloudList.add(jsonList.getString(i));
                }
            }
            Slog.d(TAG, "getFullScreenActivityFromCloud: cloudList: " + cloudList);
        } catch (JSONException e) {
            Slog.e(TAG, "exception when getFullScreenActivityFromCloud: ", e);
        }
        return cloudList;
    }

    /**
     * Uses the same module as getFullScreenActivityFromCloud but the fullscreen_landscape_list
     * key; an empty list comes back when nothing is stored.
     */
    public List<String> getFullScreenAppFromCloud(Context ctx) {
        List<String> cloudList = new ArrayList<>();
        try {
            String data = MiuiSettings.SettingsCloudData.getCloudDataString(ctx.getContentResolver(), MIUI_SMART_ROTATION, MIUI_SMART_ROTATION_FULLSCREEN_KEY, null);
            Slog.d(TAG, "getFullScreenAppFromCloud: data: " + data);
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonList = new JSONArray(data);
                for (int i = 0; i < jsonList.length(); i++) {
                    cloudList.add(jsonList.getString(i));
                }
            }
            Slog.d(TAG, "getFullScreenAppFromCloud: cloudList: " + cloudList);
        } catch (JSONException e) {
            Slog.e(TAG, "exception when getFullScreenAppFromCloud: ", e);
        }
        return cloudList;
    }
}
