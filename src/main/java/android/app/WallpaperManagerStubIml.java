/*
 * Wallpaper helper for devices whose multi-display property equals 2 (fold mode). On those devices
 * it broadcasts clear and change events to the wallpaper package, and forgetLoadedWallpaper
 * empties its bitmap cache; on other devices the only broadcast it sends is the "changing" one.
 * peekWallpaperBitmapSmall returns a cached bitmap while the user id and drawableArgs still match.
 * Otherwise it asks the wallpaper service for a file descriptor, decodes it through
 * getCurrentWallpaperLocked, and falls back to the decoded default wallpaper. The cached fields
 * are written while holding the callback's monitor.
 */
package android.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import libcore.io.IoUtils;

public class WallpaperManagerStubIml implements WallpaperManagerStub {
    /**
     * Values sent in the apply-type extra; 7 is also the fallback when the secure setting is
     * absent.
     */
    public static final int APPLY_BOTH_SCREEN_HOME = 7;
    public static final int APPLY_LARGE_SCREEN_HOME = 1;
    public static final int APPLY_SMALL_SCREEN_HOME = 4;
    private static final String EXTRA_APPLY_WALLPAPER_TYPE = "apply_wallpaper_type";
    private static final String EXTRA_CALLING_PACKAGE = "calling_package";
    private static final String EXTRA_WHICH_WALLPAPER = "which_wallpaper";
    private static final String FOLD_APPLY_WALLPAPER_TYPE = "fold_apply_wallpaper_type";
    private static final String PACKAGE_MI_WALLPAPER = "com.miui.miwallpaper";
    private static final String PACKAGE_SECURITY_CORE = "com.miui.securitycore";
    private static final String PACKAGE_THEME_MANAGER = "com.android.thememanager";
    private static final String TAG = "WallpaperManagerStubIml";
    /**
     * Callers listed here get the user's stored apply type; any other caller gets
     * APPLY_LARGE_SCREEN_HOME. Filled once by the static block.
     */
    private static final List<String> WALLPAPER_SET_PACKAGES;
    private static boolean DEBUG = false;
    private static final String ACTION_WALLPAPER_CHANGED = "miui.android.intent.action.WALLPAPER_CHANGED";
    private static final String ACTION_WALLPAPER_CHANGING = "miui.intent.action.WALLPAPER_CHANGING";
    private static final String ACTION_WALLPAPER_CLEARED = "miui.intent.action.WALLPAPER_CLEARED";
    /**
     * Read once per instance at construction; a missing property reads as 0, so fold mode is off.
     */
    public final boolean SUPPORT_FOLD = SystemProperties.getInt(
            "persist.sys.muiltdisplay_type", 0) == 2;
    /**
     * drawableArgs from the previous peek call; a different value discards the cached small
     * bitmap. Starts at 0.
     */
    private int drawableArgs = 0;
    /**
     * User that mCachedWallpaperSmall belongs to; reset to 0 whenever the cache is emptied.
     */
    private int mCachedWallpaperUserId;
    private Bitmap mCachedWallpaperSmall;
    /**
     * Decoded once and then returned to any later caller asking for a default, whatever its
     * "which" or user.
     */
    private Bitmap mDefaultWallpaper;

    @Override
    public void clearWallpaper(Context context) {
        if (context == null) {
            Log.d(TAG, "clearWallpaper: context = null");
            return;
        }
        // Only fold devices broadcast; receivers must hold SET_WALLPAPER, and the intent goes to
        // the context's own user.
        if (this.isFoldSupport()) {
            String callingPackage = context.getOpPackageName();
            Intent intent = new Intent(ACTION_WALLPAPER_CLEARED);
            intent.setPackage(PACKAGE_MI_WALLPAPER);
            intent.putExtra(EXTRA_CALLING_PACKAGE, callingPackage);
            context.sendBroadcastAsUser(intent, new UserHandle(context.getUserId()), "android.permission.SET_WALLPAPER");
        }
    }

    @Override
    public void forgetLoadedWallpaper() {
        // On other devices this does nothing, so bitmaps cached by peekWallpaperBitmapSmall stay
        // in place.
        if (this.SUPPORT_FOLD) {
            this.mCachedWallpaperSmall = null;
            this.mDefaultWallpaper = null;
            this.mCachedWallpaperUserId = 0;
        }
    }

    @Override
    public boolean isFoldSupport() {
        return this.SUPPORT_FOLD;
    }

    @Override
    public boolean isLargeScreen(Context context) {
        // The masked size must equal LARGE exactly, so an XLARGE layout returns false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public boolean isSupportWallpaperChanging() {
        // The "changing" broadcast and the fold-only broadcasts never both apply on one device.
        return !isFoldSupport();
    }

    @Override
    public void notifyWallpaperChanged(Context context, int which, String callingPackage, int userId) {
        if (isFoldSupport()) {
            Intent intent = new Intent(ACTION_WALLPAPER_CHANGED);
            intent.setPackage(PACKAGE_MI_WALLPAPER);
            intent.putExtra(EXTRA_CALLING_PACKAGE, callingPackage);
            intent.putExtra(EXTRA_WHICH_WALLPAPER, which);
            int applyWallpaperType;
            // For example, a call from com.android.thememanager sends the stored setting, or 7 if
            // it is unset, while any other package sends 1.
            if (WALLPAPER_SET_PACKAGES.contains(callingPackage)) {
                applyWallpaperType =  Settings.Secure.getInt(context.getContentResolver(), FOLD_APPLY_WALLPAPER_TYPE, APPLY_BOTH_SCREEN_HOME);
            } else {
                applyWallpaperType = APPLY_LARGE_SCREEN_HOME;
            }
            intent.putExtra(EXTRA_APPLY_WALLPAPER_TYPE, applyWallpaperType);
            Log.d(TAG, "notifyWallpaperChanged, which = " + which + " userId = " + userId + " applyWallpaperType = " + applyWallpaperType + " callingPackage = " + callingPackage);
            // Unlike the clear and "changing" broadcasts, this one goes to the userId argument and
            // names no receiver permission.
            context.sendBroadcastAsUser(intent, new UserHandle(userId));
        }
    }

    @Override
    public void notifyWallpaperChanging(Context context, int which, String callingPackage, int userId) {
        if (!isSupportWallpaperChanging()) {
            if (DEBUG) {
                Log.d(TAG, "notifyWallpaperChanging not support");
            }
            return;
        }
        if (context == null) {
            Log.e(TAG, "notifyWallpaperChanging fail, context = null");
            return;
        }
        Intent intent = new Intent(ACTION_WALLPAPER_CHANGING);
        intent.setPackage(PACKAGE_MI_WALLPAPER);
        intent.putExtra(EXTRA_CALLING_PACKAGE, callingPackage);
        intent.putExtra(EXTRA_WHICH_WALLPAPER, which);
        if (DEBUG) {
            Log.d(TAG, "notifyWallpaperChanging, which = " + which + " userId = " + userId + " callingPackage = " + callingPackage);
        }
        // Sent to the context's user; the userId argument appears only in the log line.
        context.sendBroadcastAsUser(intent, new UserHandle(context.getUserId()), "android.permission.SET_WALLPAPER");
    }

    @Override
    public Bitmap peekWallpaperBitmapSmall(
            IWallpaperManager service,
            Context context,
            boolean returnDefault,
            int which,
            int userId,
            boolean hardware,
            WallpaperManager.ColorManagementProxy cmProxy,
            IWallpaperManagerCallback callback,
            int drawableArgs) {
        // With no service the support check is skipped; getCurrentWallpaperLocked then returns
        // null and the default path runs.
        if (service != null)
            try {
                if (!service.isWallpaperSupported(context.getOpPackageName())) {
                    return null;
                }
            } catch (RemoteException e) {
                throw e.rethrowFromSystemServer();
            }
        // Calls exclude each other here only when they pass the same callback object.
        synchronized (callback) {
            // For example, a call with drawableArgs 1 after one with 0 drops the cache and forces
            // a reload.
            if (drawableArgs != this.drawableArgs) {
                this.mCachedWallpaperSmall = null;
                this.drawableArgs = drawableArgs;
            }
            // A hit needs a bitmap for the same user that has not been recycled.
            if (this.mCachedWallpaperSmall != null
                    && this.mCachedWallpaperUserId == userId && !this.mCachedWallpaperSmall.isRecycled()) {
                return this.mCachedWallpaperSmall;
            }
            // Emptied before loading so that a failed load leaves no stale bitmap or user id
            // behind.
            this.mCachedWallpaperSmall = null;
            this.mCachedWallpaperUserId = 0;
            try {
                this.mCachedWallpaperSmall = this.getCurrentWallpaperLocked(service, context, userId, hardware, cmProxy, callback, drawableArgs);
                this.mCachedWallpaperUserId = userId;
            } catch (OutOfMemoryError e) {
                Log.w("WallpaperManagerStubIml", "Out of memory loading the current wallpaper: " + e);
            } catch (SecurityException e) {
                // Apps targeting API 27 (O_MR1) or later get the SecurityException; older apps
                // only get a log entry and continue to the default path.
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O_MR1) {
                    throw e;
                }
                Log.w("WallpaperManagerStubIml", "No permission to access wallpaper, suppressing exception to avoid crashing legacy app.");
            }
            if (this.mCachedWallpaperSmall != null) {
                return this.mCachedWallpaperSmall;
            }
        }

        // Reached only when no current wallpaper could be loaded.
        if (!returnDefault) {
            return null;
        }
        // The default is decoded outside the lock and only the store is synchronized, so two
        // concurrent callers may each decode it.
        Bitmap defaultWallpaper = this.mDefaultWallpaper;
        if (defaultWallpaper == null) {
            defaultWallpaper = this.getDefaultWallpaper(context, which);
            synchronized (callback) {
                this.mDefaultWallpaper = defaultWallpaper;
            }
        }

        return defaultWallpaper;
    }

    private Bitmap getCurrentWallpaperLocked(IWallpaperManager service, Context context,int userId
            , boolean hardware, WallpaperManager.ColorManagementProxy cmProxy, IWallpaperManagerCallback callback, int drawableArgs) {
        if (service == null) {
            Log.w("WallpaperManagerStubIml", "WallpaperService not running");
            return null;
        }
        final Bundle outParams = new Bundle();
        ParcelFileDescriptor fd;
        try {
            fd = service.getWallpaperWithFeature(context.getOpPackageName(),
                    context.getAttributionTag(), callback, 1,
                    outParams, userId, true);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }

        if (fd != null) {
            // Try-with-resources closes the stream and, through AutoCloseInputStream, the
            // descriptor.
            try (BufferedInputStream wpStream =
                         new BufferedInputStream(new ParcelFileDescriptor.AutoCloseInputStream(fd))) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int nRead;
                // The whole file is copied into memory byte by byte, then decoded from the byte
                // array.
                while ((nRead = wpStream.read()) != -1) {
                    buffer.write(nRead);
                }
                return ImageDecoder.decodeBitmap(ImageDecoder.createSource(buffer.toByteArray()), (decoder, info, source) -> {
                    // A non-hardware request needs a mutable bitmap; color management runs only
                    // when a proxy is given.
                    decoder.setMutableRequired(!hardware);

                    if (cmProxy != null) {
                        cmProxy.doColorManagement(decoder, info);
                    }
                });
            } catch (OutOfMemoryError | IOException e) {
                // Decode failures return null, which sends peekWallpaperBitmapSmall to the default
                // wallpaper.
                Log.w("WallpaperManagerStubIml", "Can't decode file", e);
            }
        }
        return null;
    }

    private Bitmap getDefaultWallpaper(Context context, int which) {
        InputStream is = WallpaperManager.openDefaultWallpaper(context, which);
        // No default stream means no default bitmap.
        if (is == null) {
            return null;
        }
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            return BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError e) {
            Log.w("WallpaperManagerStubIml", "Can't decode stream", e);
            return null;
        } finally {
            // Runs on every path, including after an OutOfMemoryError.
            IoUtils.closeQuietly(is);
        }
    }

    static {
        WALLPAPER_SET_PACKAGES = new ArrayList<>();
        WALLPAPER_SET_PACKAGES.add(PACKAGE_MI_WALLPAPER);
        WALLPAPER_SET_PACKAGES.add(PACKAGE_THEME_MANAGER);
        WALLPAPER_SET_PACKAGES.add(PACKAGE_SECURITY_CORE);
    }
}
