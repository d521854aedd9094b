/*
 * Drives the activity hook from MiuiStubRegistry by hand against Robolectric activities and fake
 * binder services, checking what reaches the content catcher, the activity manager's split
 * tracking and the security service's access lock. Each test registers fakes under the service
 * names the hook looks up, calls the lifecycle hooks in order and compares the recorded calls.
 * mHook is made fresh per test after HostSetup.boot, and mToken is the token every onCreate
 * receives.
 */
package android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;

import miui.contentcatcher.ContentCatcherServer;
import miui.contentcatcher.IContentCatcherService;
import miui.security.ISecurityManager;
import miui.security.SecurityServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityImplTest {
    private final Binder mToken = new Binder();
    private ActivityStub mHook;

    @Before
    public void setUp() {
        HostSetup.boot();
        mHook = MiuiStubRegistry.newInstance(ActivityStub.class);
    }

    private static Activity activity(Intent intent) {
        return Robolectric.buildActivity(Activity.class, intent).setup().get();
    }

    private static Intent split() {
        Intent intent = new Intent();
        // Extended flag 4 is what makes the hook treat the activity as split, as the two split
        // tests below show.
        intent.addExtendedFlags(4);
        return intent;
    }

    @Test
    public void activityEventsReachTheContentCatcher() {
        ContentCatcherServer server = new ContentCatcherServer();
        // Registered before onCreate, since a hook created before the binder exists never reports.
        ShadowServiceManager.addBinderService("content_catcher", IContentCatcherService.class, server);
        Activity a = activity(new Intent());
        String name = a.getComponentName().flattenToShortString();
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0);
        mHook.onCreate(a, mToken);
        mHook.onResume(a);
        mHook.dispatchTouchEventForCatcher(touch, a.getWindow().getDecorView(), a);
        // onCreate sends event 1, onResume event 3, and the touch adds an input call that carries
        // the event itself.
        assertEquals(List.of(name + " event 1", name + " event 3", name + " input"), server.calls);
        assertEquals(touch.getX(), ((MotionEvent) server.inputs.get(0)).getX(), 0f);
    }

    @Test
    public void everyHookArrivesAsItsOwn() {
        Activity a = activity(new Intent());
        String name = a.getComponentName().flattenToShortString();
        ContentCatcherServer server = new ContentCatcherServer();
        ActivityStub early = MiuiStubRegistry.newInstance(ActivityStub.class);
        early.onCreate(a, mToken);
        // The binder appears only after early's onCreate, and early's onResume then sends nothing,
        // so whether a hook reports is settled at its onCreate.
        ShadowServiceManager.addBinderService("content_catcher", IContentCatcherService.class, server);
        early.onResume(a);
        assertTrue(server.calls.isEmpty());

        mHook.onCreate(a, mToken);
        // Drops mHook's own onCreate event so the list holds only the calls below.
        server.calls.clear();
        View decor = a.getWindow().getDecorView();
        mHook.onStart(a);
        mHook.onPause(a);
        mHook.onStop(a);
        mHook.notifyContentChange();
        mHook.dispatchKeyEventForCatcher(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), decor, a);
        mHook.setWebView(decor, true);
        mHook.notifyWebView(decor, false);
        mHook.onDestroy(a);
        // Each hook has its number: onStart 2, onPause 4, onStop 5, notifyContentChange 7,
        // onDestroy 6; the key event gives an input line and each WebView call a webview line.
        assertEquals(List.of(name + " event 2", name + " event 4", name + " event 5", name + " event 7", name + " input",
                name + " webview true true", name + " webview false false", name + " event 6"), server.calls);
    }

    @Test
    public void splitActivitiesAreTracked() {
        ActivityManagerSplitServer am = new ActivityManagerSplitServer();
        ShadowServiceManager.addBinderService(Context.ACTIVITY_SERVICE, IActivityManager.class, am);
        Activity a = activity(split());
        mHook.onCreate(a, mToken);
        // onCreate of a split activity pushes its token; onResume then records it as the last
        // split activity.
        assertEquals(List.of(mToken), am.entryStack);
        mHook.onResume(a);
        assertSame(mToken, am.lastSplitActivity);
        Intent next = new Intent();
        // startActivity returns false and copies flag 4 onto the next intent.
        assertFalse(mHook.startActivity(a, next));
        assertEquals(4, next.getExtendedFlags() & 4);
        mHook.onDestroy(a);
        // onDestroy pops the token again.
        assertTrue(am.entryStack.isEmpty());
    }

    @Test
    public void plainActivitiesAreNotSplit() {
        ActivityManagerSplitServer am = new ActivityManagerSplitServer();
        ShadowServiceManager.addBinderService(Context.ACTIVITY_SERVICE, IActivityManager.class, am);
        Activity plain = activity(new Intent());
        mHook.onCreate(plain, mToken);
        mHook.onResume(plain);
        Intent next = new Intent();
        assertFalse(mHook.startActivity(plain, next));
        // A plain activity leaves the next intent without flag 4.
        assertEquals(0, next.getExtendedFlags() & 4);

        Activity a = activity(split());
        ActivityStub hook = MiuiStubRegistry.newInstance(ActivityStub.class);
        hook.onCreate(a, mToken);
        am.entryStack.clear();
        // Once the intent no longer has flag 4, onResume records nothing, and onDestroy and finish
        // leave the cleared stack alone.
        a.setIntent(new Intent());
        hook.onResume(a);
        hook.onDestroy(a);
        hook.finish(a);
        assertTrue(am.entryStack.isEmpty());
        assertNull(am.lastSplitActivity);
    }

    @Test
    public void lockedPackagesShowTheirAccessScreenFirst() {
        Activity a = activity(new Intent());
        mHook.onCreate(a, mToken);
        mHook.onResume(a);
        // No security binder yet, so onResume starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        SecurityServer security = new SecurityServer();
        ShadowServiceManager.addBinderService("security", ISecurityManager.class, security);
        security.lock("com.example.other", new Intent("other.LOCK"));
        mHook.onResume(a);
        // A lock on another package does not apply to this activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        Intent screen = new Intent("miui.intent.action.CHECK_ACCESS_CONTROL");
        security.lock(a.getPackageName(), screen);
        mHook.onResume(a);
        // Locking this activity's own package makes onResume start the screen intent given with
        // the lock.
        assertEquals(screen.getAction(), shadowOf(a).getNextStartedActivity().getAction());
    }
}
