/*
 * Tests two paths of the view hook. WebViews are reported only after a content-catcher binder
 * service has been registered, and plain views never are. Drag-and-drop permissions are taken on
 * drop only for an activity whose package is on the hook's list. A fake permissions object counts
 * take calls so each case shows whether the hook asked.
 */
package android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.WebView;

import com.android.internal.view.IDragAndDropPermissions;
import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import miui.contentcatcher.ContentCatcherServer;
import miui.contentcatcher.IContentCatcherService;

@RunWith(RobolectricTestRunner.class)
public class ViewStubImplTest {
    /** An app whose drops the hook grants. */
    public static class ChatActivity extends Activity {
        @Override
        public String getPackageName() {
            return "com.tencent.mm";
        }
    }

    /**
     * Counts take calls instead of granting anything, so the tests can read how many times
     * permission was requested.
     */
    static class Permissions extends IDragAndDropPermissions.Default {
        int taken;

        @Override
        public void take(IBinder activityToken) {
            taken++;
        }
    }

    private IViewStub mHook;

    @Before
    public void setUp() {
        HostSetup.boot();
        mHook = MiuiStubRegistry.get(IViewStub.class);
    }

    @Test
    public void webViewsAreReportedWhileTheCatcherRuns() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With no catcher service registered the WebView is not reported; once it is registered a
        // WebView is reported and a plain View is not.
        assertFalse(mHook.checkAndInitWebView(new WebView(a), Looper.getMainLooper()));
        ShadowServiceManager.addBinderService("content_catcher", IContentCatcherService.class, new ContentCatcherServer());
        assertTrue(mHook.checkAndInitWebView(new WebView(a), Looper.getMainLooper()));
        assertFalse(mHook.checkAndInitWebView(new View(a), Looper.getMainLooper()));
    }

    private static DragEvent event(int action, Permissions perms) {
        // The counting permissions object goes in the permissions argument, the only part of the
        // event the hook should need beyond the action.
        return DragEvent.obtain(action, 0, 0, 0, 0, 0, null, null, null, null, perms, false);
    }

    @Test
    public void listedAppsGetDropPermissions() {
        Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        Permissions perms = new Permissions();
        // A drop on the listed app takes permission once, while another app, a drag-ended action
        // and a null activity leave the count at 1.
        mHook.requestDragAndDropPermissionsIfNeeded(event(DragEvent.ACTION_DROP, perms), chat);
        assertEquals(1, perms.taken);
        mHook.requestDragAndDropPermissionsIfNeeded(event(DragEvent.ACTION_DROP, perms), other);
        mHook.requestDragAndDropPermissionsIfNeeded(event(DragEvent.ACTION_DRAG_ENDED, perms), chat);
        mHook.requestDragAndDropPermissionsIfNeeded(event(DragEvent.ACTION_DROP, perms), null);
        assertEquals(1, perms.taken);
    }
}
