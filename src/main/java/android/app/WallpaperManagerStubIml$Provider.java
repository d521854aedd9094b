/*
 * Supplies the stub registry with one shared WallpaperManagerStubIml held by a nested holder
 * class; requests for a new instance always throw.
 */
package android.app;

import com.miui.base.MiuiStubRegistry.ImplProvider;

public final class WallpaperManagerStubIml$Provider implements ImplProvider<WallpaperManagerStubIml> {
    @Override
    public WallpaperManagerStubIml provideNewInstance() {
        throw new RuntimeException("Impl class android.app.WallpaperManagerStubIml is marked as singleton");
    }

    @Override
    public WallpaperManagerStubIml provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE the first time this holder is used.
     */
    public static final class SINGLETON {
        public static final WallpaperManagerStubIml INSTANCE = new WallpaperManagerStubIml();
    }
}
