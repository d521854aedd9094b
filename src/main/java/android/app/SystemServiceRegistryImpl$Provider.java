/*
 * Hands the stub registry a SystemServiceRegistryImpl: one shared instance created lazily through
 * the nested holder, or a new one on each request.
 */
package android.app;

import com.miui.base.MiuiStubRegistry;

public final class SystemServiceRegistryImpl$Provider implements MiuiStubRegistry.ImplProvider<SystemServiceRegistryImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final SystemServiceRegistryImpl INSTANCE = new SystemServiceRegistryImpl();
    }

    @Override
    public SystemServiceRegistryImpl provideSingleton() {
        // Touching SINGLETON runs its class initializer once, thread-safely by JVM rules, so every
        // call returns the same object.
        return SINGLETON.INSTANCE;
    }

    @Override
    public SystemServiceRegistryImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new SystemServiceRegistryImpl();
    }
}
