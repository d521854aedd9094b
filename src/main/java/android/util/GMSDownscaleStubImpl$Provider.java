/*
 * Supplies GMSDownscaleStubImpl objects to the registry: provideSingleton always returns the same
 * holder-class instance, while provideNewInstance builds an independent one on each call.
 */
package android.util;

import com.miui.base.MiuiStubRegistry;

public final class GMSDownscaleStubImpl$Provider implements MiuiStubRegistry.ImplProvider<GMSDownscaleStubImpl> {

    public static final class SINGLETON {
        public static final GMSDownscaleStubImpl INSTANCE = new GMSDownscaleStubImpl();
    }

    @Override
    public GMSDownscaleStubImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public GMSDownscaleStubImpl provideNewInstance() {
        return new GMSDownscaleStubImpl();
    }
}
