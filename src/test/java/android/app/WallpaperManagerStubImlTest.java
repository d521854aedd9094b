/*
 * Checks the wallpaper stub's broadcasts and its small-bitmap cache under Robolectric.
 * onlyBroadcast expects exactly one broadcast per step and clears the list so the next step starts
 * empty. The registry's instance takes the fold path, while an instance made after
 * persist.sys.muiltdisplay_type is set to 0 takes the flat one. WallpaperService stands in for the
 * host service and counts how often the bitmap is fetched.
 */
package android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperManagerStubImlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application mApp;

    /** Plays the host's wallpaper service: hands out the image file it was given. */
    static class WallpaperService extends IWallpaperManager.Default {
        File image;
        /**
         * When false, peekWallpaperBitmapSmall returns null.
         */
        boolean supported = true;
        /**
         * Counts fetches, so the cache checks can tell a cached answer from a new fetch.
         */
        int asked;

        @Override
        public boolean isWallpaperSupported(String callingPackage) {
            return supported;
        }

        @Override
        public ParcelFileDescriptor getWallpaperWithFeature(String pkg, String tag, IWallpaperManagerCallback cb,
                int which, Bundle outParams, int userId, boolean getCropped) {
            asked++;
            try {
                // Without an image, or when it cannot be opened, no descriptor is handed back.
                return image == null ? null : ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                return null;
            }
        }
    }

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
    }

    private Intent onlyBroadcast() {
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent intent = sent.get(0);
        sent.clear();
        return intent;
    }

    @Test
    public void wallpaperChangeIsAnnounced() {
        WallpaperManagerStub stub = MiuiStubRegistry.get(WallpaperManagerStub.class);
        stub.notifyWallpaperChanged(mApp, 1, "com.android.thememanager", 0);
        Intent intent = onlyBroadcast();
        assertEquals("miui.android.intent.action.WALLPAPER_CHANGED", intent.getAction());
        assertEquals("com.miui.miwallpaper", intent.getPackage());
        assertEquals(1, intent.getIntExtra("which_wallpaper", 0));
        assertEquals("com.android.thememanager", intent.getStringExtra("calling_package"));
        // With no fold setting, a change from the theme manager carries type 7.
        assertEquals(7, intent.getIntExtra("apply_wallpaper_type", 0));
    }

    @Test
    public void announcementRules() {
        WallpaperManagerStub fold = MiuiStubRegistry.get(WallpaperManagerStub.class);
        Settings.Secure.putInt(mApp.getContentResolver(), "fold_apply_wallpaper_type", 4);
        fold.notifyWallpaperChanged(mApp, 1, "com.android.thememanager", 0);
        // The fold setting 4 overrides that type for the theme manager.
        assertEquals(4, onlyBroadcast().getIntExtra("apply_wallpaper_type", 0));
        fold.notifyWallpaperChanged(mApp, 1, "com.example", 0);
        // Other callers get type 1 despite the setting.
        assertEquals(1, onlyBroadcast().getIntExtra("apply_wallpaper_type", 0));
        fold.clearWallpaper(mApp);
        assertEquals("miui.intent.action.WALLPAPER_CLEARED", onlyBroadcast().getAction());
        // The fold instance does not support the changing broadcast.
        assertFalse(fold.isSupportWallpaperChanging());

        ShadowSystemProperties.override("persist.sys.muiltdisplay_type", "0");
        WallpaperManagerStubIml flat = new WallpaperManagerStubIml();
        assertTrue(flat.isSupportWallpaperChanging());
        // The flat instance announces a change in progress, but its changed and cleared calls send
        // nothing.
        flat.notifyWallpaperChanging(mApp, 1, "com.example", 0);
        assertEquals("miui.intent.action.WALLPAPER_CHANGING", onlyBroadcast().getAction());
        flat.notifyWallpaperChanged(mApp, 1, "com.example", 0);
        flat.clearWallpaper(mApp);
        assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
    }

    @Test
    public void smallWallpaperIsCached() throws Exception {
        WallpaperService service = new WallpaperService();
        service.image = tmp.newFile("wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(service.image)) {
            Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IWallpaperManagerCallback callback = new IWallpaperManagerCallback.Default();
        WallpaperManagerStubIml stub = new WallpaperManagerStubIml();
        // A 24 by 12 PNG is fetched once and decoded at its own size.
        Bitmap first = stub.peekWallpaperBitmapSmall(service, mApp, false, 1, 0, false, null, callback, 0);
        assertEquals(24, first.getWidth());
        assertEquals(12, first.getHeight());
        // The same arguments return the cached bitmap without asking the service again.
        assertSame(first, stub.peekWallpaperBitmapSmall(service, mApp, false, 1, 0, false, null, callback, 0));
        assertEquals(1, service.asked);

        // A different last argument misses the cache and fetches anew (count 2), as does a
        // different fifth argument on the next line (count 3).
        assertNotSame(first, stub.peekWallpaperBitmapSmall(service, mApp, false, 1, 0, false, null, callback, 5));
        stub.peekWallpaperBitmapSmall(service, mApp, false, 1, 10, false, null, callback, 5);
        // Forgetting empties the cache, so repeating the previous call fetches again, bringing the
        // count to 4.
        stub.forgetLoadedWallpaper();
        stub.peekWallpaperBitmapSmall(service, mApp, false, 1, 10, false, null, callback, 5);
        assertEquals(4, service.asked);
        service.supported = false;
        // An unsupported wallpaper gives null even though these arguments were just cached.
        assertNull(stub.peekWallpaperBitmapSmall(service, mApp, false, 1, 10, false, null, callback, 5));
    }

    @Test
    public void screenQueries() {
        WallpaperManagerStub stub = MiuiStubRegistry.get(WallpaperManagerStub.class);
        RuntimeEnvironment.setQualifiers("large");
        // The large size class passes the check and xlarge does not.
        assertTrue(stub.isLargeScreen(mApp));
        RuntimeEnvironment.setQualifiers("xlarge");
        assertFalse(stub.isLargeScreen(mApp));
    }
}
