/*
 * Tests for CloudDataHelper, which reads cloud-pushed JSON from the settingscloud provider. store
 * writes a module's JSON under the "data" column. Each getter then reads its own module and key
 * and returns an empty result when the provider or the data is absent. Other tests cover the
 * force-dark lists that getForceDarkDataList fills in place, and the built-in defaults returned
 * without any provider.
 */
package miui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.res.Resources;
import android.miui.R;
import android.net.Uri;
import android.provider.SettingsCloudProvider;

import com.miui.base.HostSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CloudDataHelperTest {
    private Application mApp;
    private CloudDataHelper mHelper;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
        mHelper = CloudDataHelper.getInstance();
    }

    private void store(String module, String json) {
        ContentValues values = new ContentValues();
        values.put("data", json);
        mApp.getContentResolver().insert(Uri.parse("content://settingscloud/" + module), values);
    }

    @Test
    public void continuityListFromTheCloud() {
        Robolectric.setupContentProvider(SettingsCloudProvider.class, "settingscloud");
        store("app_continuity", "{\"app_continuity_whitelist\":[\"com.a\",\"com.b\"]}");
        assertEquals(List.of("com.a", "com.b"), mHelper.getForceContinuityAppListFromCloud(mApp));
    }

    @Test
    public void eachListHasItsModuleAndKey() {
        // Before any provider is registered, the getter returns an empty list instead of failing.
        assertTrue(mHelper.getForceContinuityAppListFromCloud(mApp).isEmpty());
        Robolectric.setupContentProvider(SettingsCloudProvider.class, "settingscloud");
        assertTrue(mHelper.getFixRatioAppFromCloud(mApp).isEmpty());
        // Two writes to the same module with different keys must both be readable afterwards.
        store("app_continuity", "{\"app_continuity_o_fixratiolist\":[\"fix\"]}");
        store("app_continuity", "{\"app_continuity_blacklist\":[\"black\"]}");
        store("miuiSmartRotation", "{\"fullscreen_activity_list\":[\"act\"],\"fullscreen_landscape_list\":[\"land\"]}");
        store("force_dark_app_whitelist", "{\"force_dark_app_whitelist\":[\"inc\"]}");
        store("force_dark_app_blacklist", "{\"force_dark_app_blacklist\":[\"exc\"]}");
        store("force_dark_activity_whitelist", "{\"force_dark_activity_whitelist\":[{\"packageName\":\"q\",\"class\":[\"q.A\"]}]}");
        // For package p, the later entry replaces the earlier one. An entry with no class array,
        // or with an empty one, is left out.
        store("force_dark_activity_blacklist", "{\"force_dark_activity_blacklist\":[{\"packageName\":\"p\",\"class\":[\"p.X\"]},"
                + "{\"packageName\":\"p\",\"class\":[\"p.A\",\"p.B\"]},{\"packageName\":\"r\"},{\"packageName\":\"s\",\"class\":[]}]}");
        // Unparseable JSON in an unrelated module does not affect the other reads.
        store("broken", "{not json");
        assertEquals(List.of("fix"), mHelper.getFixRatioAppFromCloud(mApp));
        assertEquals(List.of("black"), mHelper.getForceRestartAppListFromCloud(mApp));
        assertEquals(List.of("act"), mHelper.getFullScreenActivityFromCloud(mApp));
        assertEquals(List.of("land"), mHelper.getFullScreenAppFromCloud(mApp));
        assertEquals(Map.of("p", List.of("p.A", "p.B")), mHelper.getForceDarkExcludeActivityFromCloud(mApp));

        // The include list starts with a stale entry. The call must replace the contents, not
        // append to them.
        List<String> inc = new ArrayList<>(List.of("stale"));
        List<String> exc = new ArrayList<>();
        HashMap<String, List<String>> incAct = new HashMap<>();
        HashMap<String, List<String>> excAct = new HashMap<>();
        mHelper.getForceDarkDataList(mApp, inc, exc, incAct, excAct);
        assertEquals(Arrays.asList(List.of("inc"), List.of("exc"), Map.of("q", List.of("q.A"))),
                Arrays.asList(inc, exc, incAct));
        assertEquals(Map.of("p", List.of("p.A", "p.B")), excAct);
        Robolectric.setupContentProvider(SettingsCloudProvider.class, "settingscloud");
        // After the provider is set up again, the call leaves all four collections empty, so
        // earlier contents are cleared rather than kept.
        mHelper.getForceDarkDataList(mApp, inc, exc, incAct, excAct);
        assertTrue(inc.isEmpty() && exc.isEmpty() && incAct.isEmpty() && excAct.isEmpty());
    }

    @Test
    public void builtInForceDarkDefaults() {
        HashMap<String, List<String>> excluded = mHelper.getForceDarkExcludeActivityList();
        assertEquals(3, excluded.size());
        // One of the three built-in packages maps to a single activity.
        assertEquals(List.of("com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI"), excluded.get("com.tencent.mm"));
        // The same map is returned on every call. When a caller clears it, the next call fills it
        // again with the three entries.
        assertSame(excluded, mHelper.getForceDarkExcludeActivityList());
        excluded.clear();
        assertEquals(3, mHelper.getForceDarkExcludeActivityList().size());
        // The built-in include list matches the system force-dark whitelist resource array, in
        // order.
        assertEquals(Arrays.asList(Resources.getSystem().getStringArray(R.array.force_dark_app_whitelist)),
                mHelper.getForceDarkIncludeAppList());
    }
}
