/*
 * Registry provider for MiuiAppContinuityImpl: provideSingleton returns one lazily built
 * holder-class instance, and provideNewInstance creates a separate object on every call.
 */
package android.util;

import com.miui.base.MiuiStubRegistry;

public final class MiuiAppContinuityImpl$Provider implements MiuiStubRegistry.ImplProvider<MiuiAppContinuityImpl> {

    public static final class SINGLETON {
        public static final MiuiAppContinuityImpl INSTANCE = new MiuiAppContinuityImpl();
    }

    @Override
    public MiuiAppContinuityImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public MiuiAppContinuityImpl provideNewInstance() {
        return new MiuiAppContinuityImpl();
    }
}
