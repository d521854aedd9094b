/*
 * Supplies ToastInjectorImpl objects to the stub registry, either one shared instance or a new one
 * per request.
 */
package android.widget;

import com.miui.base.MiuiStubRegistry;

public final class ToastInjectorImpl$Provider implements MiuiStubRegistry.ImplProvider<ToastInjectorImpl> {

    @Override
    public ToastInjectorImpl provideSingleton() {
        // The holder class is initialized on first access, so the shared instance is created
        // lazily and only once.
        return SINGLETON.INSTANCE;
    }

    @Override
    public ToastInjectorImpl provideNewInstance() {
        return new ToastInjectorImpl();
    }

    public static final class SINGLETON {
        public static final ToastInjectorImpl INSTANCE = new ToastInjectorImpl();
    }
}
