/*
 * Supplies CustomizedRegionImpl objects through the registry's provider interface:
 * provideSingleton returns one shared instance kept in a nested holder class, and
 * provideNewInstance returns a fresh object on each call.
 */
package android.util;

import com.miui.base.MiuiStubRegistry;

public final class CustomizedRegionImpl$Provider implements MiuiStubRegistry.ImplProvider<CustomizedRegionImpl> {

    public static final class SINGLETON {
        /**
         * Built on first access to SINGLETON, so the instance is created the first time
         * provideSingleton runs.
         */
        public static final CustomizedRegionImpl INSTANCE = new CustomizedRegionImpl();
    }

    @Override
    public CustomizedRegionImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public CustomizedRegionImpl provideNewInstance() {
        return new CustomizedRegionImpl();
    }
}
