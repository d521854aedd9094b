/*
 * Checks the system services that the two registry stubs add by name: setUp registers both sets
 * once per test, and each check asks a Context for a name. Binder-backed managers appear only once
 * a binder of that name exists in ShadowServiceManager, while some managers are process singletons
 * shared by every context. context() gives a new configuration context each call, so managers
 * cached by an earlier context are not reused.
 */
package android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.gamepad.BsGamePadManager;
import android.gamepad.IBsGamePadService;
import android.hardware.face.MiuiFaceManager;
import android.hardware.input.JuiInputManager;
import android.location.LocationPolicyManager;
import android.net.wifi.IMiuiWifiManager;
import android.net.wifi.MiuiWifiManager;
import android.net.wifi.SlaveWifiManager;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import miui.car.IMiuiCarManager;
import miui.car.MiuiCarManager;
import miui.hardware.input.MiuiShortcutSettingsManager;
import miui.hardware.shoulderkey.ShoulderKeyManager;
import miui.security.ISecurityManager;
import miui.security.SecurityManager;
import miui.webview.MiuiWebViewManager;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceRegistryImplTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
        MiuiStubRegistry.get(SystemServiceRegistryStub.class).registerMiuiServices();
        MiuiStubRegistry.get(SystemServiceRegistryJuiStub.class).registerServices();
    }

    private Context context() {
        return mApp.createConfigurationContext(new Configuration());
    }

    @Test
    public void managersByName() {
        // A Default binder is enough for the manager to be made.
        ShadowServiceManager.addBinderService("MiuiWifiService", IMiuiWifiManager.class, new IMiuiWifiManager.Default());
        Context ctx = context();
        Object wifi = ctx.getSystemService("MiuiWifiService");
        assertTrue(wifi instanceof MiuiWifiManager);
        // The same context hands back the same manager on a second ask.
        assertSame(wifi, ctx.getSystemService("MiuiWifiService"));
        // The registry also maps the manager class back to its service name.
        assertEquals("MiuiWifiService", ctx.getSystemServiceName(MiuiWifiManager.class));
    }

    @Test
    public void missingBindersAndSharedManagers() {
        Context ctx = context();
        // Without their binders these two managers come back null.
        assertNull(ctx.getSystemService("security"));
        assertNull(ctx.getSystemService("MiuiCarService"));
        // These managers are made without any binder.
        assertTrue(ctx.getSystemService("locationpolicy") instanceof LocationPolicyManager);
        assertTrue(ctx.getSystemService("SlaveWifiService") instanceof SlaveWifiManager);
        assertTrue(ctx.getSystemService("MiuiShortcutSettings") instanceof MiuiShortcutSettingsManager);
        assertTrue(ctx.getSystemService("miui_face") instanceof MiuiFaceManager);
        assertTrue(ctx.getSystemService("shoulderkey") instanceof ShoulderKeyManager);
        // The WebView manager is the process singleton, the same from any context.
        assertSame(MiuiWebViewManager.getInstance(), ctx.getSystemService("miuiwebview"));
        assertSame(MiuiWebViewManager.getInstance(), context().getSystemService("miuiwebview"));

        ShadowServiceManager.addBinderService("security", ISecurityManager.class, new ISecurityManager.Default());
        ShadowServiceManager.addBinderService("MiuiCarService", IMiuiCarManager.class, new IMiuiCarManager.Default());
        // Asked through a fresh context once the binders exist, and now both managers are made.
        Context later = context();
        assertTrue(later.getSystemService("security") instanceof SecurityManager);
        assertTrue(later.getSystemService("MiuiCarService") instanceof MiuiCarManager);
    }

    @Test
    public void juiInputAndGamePad() {
        // jui_input is the JuiInputManager singleton, from a configuration context or the
        // application alike.
        assertSame(JuiInputManager.getInstance(), context().getSystemService("jui_input"));
        assertSame(JuiInputManager.getInstance(), mApp.getSystemService("jui_input"));
        // Like security, bsgamepad needs its binder before a manager exists.
        assertNull(context().getSystemService("bsgamepad"));
        ShadowServiceManager.addBinderService("bsgamepad", IBsGamePadService.class, new IBsGamePadService.Default());
        assertNotNull(context().getSystemService("bsgamepad"));
        assertTrue(context().getSystemService("bsgamepad") instanceof BsGamePadManager);
    }
}
