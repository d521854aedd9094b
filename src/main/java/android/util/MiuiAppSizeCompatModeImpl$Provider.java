/*
 * Registry provider for MiuiAppSizeCompatModeImpl. Its holder-class singleton is a different
 * object from the one returned by MiuiAppSizeCompatModeImpl.getInstance, and provideNewInstance
 * always builds another.
 */
package android.util;

import com.miui.base.MiuiStubRegistry;

public final class MiuiAppSizeCompatModeImpl$Provider implements MiuiStubRegistry.ImplProvider<MiuiAppSizeCompatModeImpl> {

    public static final class SINGLETON {
        public static final MiuiAppSizeCompatModeImpl INSTANCE = new MiuiAppSizeCompatModeImpl();
    }

    @Override
    public MiuiAppSizeCompatModeImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public MiuiAppSizeCompatModeImpl provideNewInstance() {
        return new MiuiAppSizeCompatModeImpl();
    }
}
