/*
 * Checks the stub registry against the generated manifest, and checks a few hooks against the
 * properties that HostSetup.boot sets before every test. For each manifest entry it confirms three
 * things: the provider's singleton has the stub type, get returns one shared object of that class,
 * and newInstance either returns a separate object or refuses with a singleton message.
 */
package com.miui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.CustomizedRegionStub;
import android.util.MiuiAppContinuityStub;
import android.util.MiuiAppSizeCompatModeStub;
import android.view.ViewScrollStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest {

    @Before
    public void setUp() {
        HostSetup.boot();
    }

    @Test
    public void servesEveryManifestEntry() throws Exception {
        Map<String, MiuiStubRegistry.ImplProvider<?>> providers = new HashMap<>();
        new MiuiStubImplManifest$$().collectImplProviders(providers);
        // An empty manifest would let the loop pass without checking anything, so that case fails
        // first.
        assertFalse(providers.isEmpty());
        for (Map.Entry<String, MiuiStubRegistry.ImplProvider<?>> entry : providers.entrySet()) {
            Class<?> stubType = Class.forName(entry.getKey());
            Object singleton = entry.getValue().provideSingleton();
            assertTrue(entry.getKey(), stubType.isInstance(singleton));
            // Two separate get calls must return the very same object.
            assertSame(entry.getKey(), MiuiStubRegistry.get(stubType), MiuiStubRegistry.get(stubType));
            assertSame(singleton.getClass(), MiuiStubRegistry.get(stubType).getClass());
            Object fresh;
            try {
                // Only a refusal whose message mentions "marked as singleton" is accepted. Any
                // other RuntimeException fails the assertion in the catch block.
                fresh = MiuiStubRegistry.newInstance(stubType);
            } catch (RuntimeException singletonOnly) {
                // A provider may refuse new objects for an implementation marked as singleton.
                assertTrue(singletonOnly.getMessage().contains("marked as singleton"));
                // No fresh object exists to compare, so the remaining checks are skipped for this
                // entry.
                continue;
            }
            assertTrue(stubType.isInstance(fresh));
            // The fresh object must differ from the singleton, or newInstance would just be
            // returning the shared one.
            assertNotSame(entry.getKey(), MiuiStubRegistry.get(stubType), fresh);
        }
    }

    @Test
    public void regionFollowsTheCustomizedRegionProperty() {
        CustomizedRegionStub region = MiuiStubRegistry.get(CustomizedRegionStub.class);
        assertTrue(region.isMxTelcel());
        assertFalse(region.isLmClaro());
    }

    @Test
    public void scrollFrictionIsScaledOnceByTheFactor() {
        // A new object keeps state left by other tests out of this check.
        ViewScrollStub scroll = MiuiStubRegistry.newInstance(ViewScrollStub.class);
        // The factor is 0.5, so 0.015 × 0.5 = 0.0075. The second call with 0.3 still returns
        // 0.0075, which shows the first scaled value is kept and later input is ignored.
        assertEquals(0.0075f, scroll.scrollFrictionInit(0.015f), 1e-7f);
        assertEquals(0.0075f, scroll.scrollFrictionInit(0.3f), 1e-7f);
    }

    @Test
    public void sizeCompatAndContinuityFlags() {
        MiuiAppSizeCompatModeStub sizeCompat = MiuiStubRegistry.get(MiuiAppSizeCompatModeStub.class);
        // The voip activity name matches, while the launcher activity and an empty name do not.
        assertTrue(sizeCompat.shouldUseMaxBoundsFullscreen("com.tencent.mm/.plugin.voip.ui.VideoActivity"));
        assertFalse(sizeCompat.shouldUseMaxBoundsFullscreen("com.tencent.mm/.ui.LauncherUI"));
        assertFalse(sizeCompat.shouldUseMaxBoundsFullscreen(""));
        // Continuity is on only while both its own property and the optimisation property are.
        assertTrue(MiuiStubRegistry.get(MiuiAppContinuityStub.class).isEnabled());
        // isDialogEnabled stays false under the same boot properties that make isEnabled true.
        assertFalse(MiuiStubRegistry.get(MiuiAppContinuityStub.class).isDialogEnabled());
    }
}
