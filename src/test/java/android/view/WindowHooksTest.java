/*
 * Tests window hooks. One writes a layer-leak dump through a native daemon when resources run out
 * and prunes old files in a fixed directory. Another applies a cutout mode read from a binder
 * settings service to layout params. A third reports too many window roots as a leak. setUp
 * overrides a test property and sets the leak threshold property to 2, but the last test also
 * writes the static fields because they are read at class load.
 */
package android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miui.base.ForwardingBinder;
import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miui.mqsas.MQSNativeService;
import miui.os.CutoutModeService;
import miui.os.ICutoutModeService;

@RunWith(RobolectricTestRunner.class)
public class WindowHooksTest {
    /**
     * A real path on the host file system, so the test creates files there and removes them
     * afterwards.
     */
    private static final File LAYER_LEAK = new File("/data/mqsas/scout/layerleak");

    @Before
    public void setUp() {
        HostSetup.boot();
        ShadowSystemProperties.override("persist.omni.test", "1");
        ShadowSystemProperties.override("persist.sys.debug.scout_window_leak_threshold", "2");
    }

    private static void clearLayerLeak() {
        // listFiles returns null when the directory is missing, and that case is treated as empty.
        File[] files = LAYER_LEAK.listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }

    @Test
    public void layerLeakIsCapturedAndPruned() throws Exception {
        // The fake daemon records each capture request as a list of arguments for the asserts.
        MQSNativeService daemon = HostSetup.publishMqsNative();
        try {
            LAYER_LEAK.mkdirs();
            clearLayerLeak();
            File a = new File(LAYER_LEAK, "a");
            File b = new File(LAYER_LEAK, "b");
            a.createNewFile();
            b.createNewFile();
            MiuiStubRegistry.get(SurfaceControlStub.class).dumpOutOfResourcesExceptionLog();
            // With files a and b present, the dump deletes a and keeps b.
            assertTrue(!a.exists() && b.exists());
            List<Object> c = daemon.captures.get(0);
            assertEquals("layerleak", c.get(0));
            assertTrue(((String) c.get(1)).startsWith("layerleak_"));
            // After the type and a name prefixed "layerleak_", the capture carries the dumpsys
            // command, the SurfaceFlinger argument, true and 1.
            assertEquals(Arrays.asList(Arrays.asList("dumpsys"), Arrays.asList("SurfaceFlinger"), true, 1),
                    c.subList(2, 6));

            MiuiStubRegistry.get(SurfaceControlStub.class).dumpOutOfResourcesExceptionLog();
            // With b alone left, a second dump keeps it.
            assertTrue(b.exists());
        } finally {
            clearLayerLeak();
        }
    }

    @Test
    public void cutoutModeFromTheSettings() throws Exception {
        WindowManagerGlobalStub global = MiuiStubRegistry.get(WindowManagerGlobalStub.class);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        global.addMiuiFlags(lp, "com.example.app");
        // Before the service is registered the cutout mode stays 0.
        assertEquals(0, lp.layoutInDisplayCutoutMode);

        CutoutModeService service = new CutoutModeService();
        ShadowServiceManager.addBinderService(ICutoutModeService.DESCRIPTOR, ICutoutModeService.class, service);
        service.setCutoutMode("com.example.app", 1);
        service.setCutoutMode("com.example.zero", 0);
        global.addMiuiFlags(lp, "com.example.zero");
        global.addMiuiFlags(lp, "com.example.other");
        global.addMiuiFlags(null, "com.example.app");
        // A package set to 0, an unknown package and null params all leave the mode at 0.
        assertEquals(0, lp.layoutInDisplayCutoutMode);
        global.addMiuiFlags(lp, "com.example.app");
        // The stored value 1 is applied to the layout params as mode 3.
        assertEquals(3, lp.layoutInDisplayCutoutMode);
        assertEquals(1, ICutoutModeService.Stub.asInterface(new ForwardingBinder(service)).getCutoutMode("com.example.app"));
    }

    @Test
    public void tooManyWindowsAreALeak() {
        // The monitor switch and threshold are read once at class load; set as the properties say.
        ReflectionHelpers.setStaticField(WindowManagerGlobalStubImpl.class, "ENABLE_WINDOW_LEAK_MONITOR", true);
        ReflectionHelpers.setStaticField(WindowManagerGlobalStubImpl.class, "WINDOW_LEAK_THRESHOLD", 2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        WindowManagerGlobalStub global = MiuiStubRegistry.get(WindowManagerGlobalStub.class);
        // Two roots at threshold 2 pass without an exception.
        global.checkWindowLeak(new ArrayList<>(Arrays.asList(root, root)), 0);
        try {
            global.checkWindowLeak(new ArrayList<>(Arrays.asList(root, root, root)), 0);
            // An AssertionError is not a RuntimeException, so it escapes the catch and fails the
            // test when no leak is reported.
            throw new AssertionError("no leak reported");
        } catch (RuntimeException e) {
            assertEquals("WindowLeak: Already used 3 window, occur leak", e.getMessage());
        }
    }
}
