/*
 * Stand-in for the host framework's hook type android.app.WallpaperManagerStub.
 */
package android.app;

import android.content.Context;
import android.graphics.Bitmap;

public interface WallpaperManagerStub {

    default void clearWallpaper(Context context) {
    }

    default void forgetLoadedWallpaper() {
    }

    default boolean isFoldSupport() {
        return false;
    }

    default boolean isLargeScreen(Context context) {
        return false;
    }

    default boolean isSupportWallpaperChanging() {
        return false;
    }

    default void notifyWallpaperChanged(Context context, int which, String callingPackage, int userId) {
    }

    default void notifyWallpaperChanging(Context context, int which, String callingPackage, int userId) {
    }

    default Bitmap peekWallpaperBitmapSmall(
            IWallpaperManager service,
            Context context,
            boolean returnDefault,
            int which,
            int userId,
            boolean hardware,
            WallpaperManager.ColorManagementProxy cmProxy,
            IWallpaperManagerCallback callback,
            int drawableArgs) {
        return null;
    }
}
