/*
 * Lets the stub registry obtain ScreenOptimizeObserverProxyImpl objects: provideNewInstance builds
 * a fresh one on every call, while provideSingleton returns the single instance held by the nested
 * SINGLETON holder class.
 */
package android.view;

import com.miui.base.MiuiStubRegistry;

public final class ScreenOptimizeObserverProxyImpl$Provider implements MiuiStubRegistry.ImplProvider<ScreenOptimizeObserverProxyImpl> {


    @Override
    public ScreenOptimizeObserverProxyImpl provideNewInstance() {
        return new ScreenOptimizeObserverProxyImpl();
    }

    @Override
    public ScreenOptimizeObserverProxyImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    public static final class SINGLETON {
        public static final ScreenOptimizeObserverProxyImpl INSTANCE = new ScreenOptimizeObserverProxyImpl();
    }
}
