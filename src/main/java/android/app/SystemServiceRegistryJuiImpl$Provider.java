/*
 * Supplies SystemServiceRegistryJuiImpl objects to the stub registry, either one shared instance
 * or a fresh one per call.
 */
package android.app;

public final class SystemServiceRegistryJuiImpl$Provider implements com.miui.base.MiuiStubRegistry.ImplProvider<android.app.SystemServiceRegistryJuiImpl> {

    @Override
    public android.app.SystemServiceRegistryJuiImpl provideSingleton() {
        // INSTANCE lives in the SINGLETON holder, so it is created when that class is first
        // initialized and is then reused.
        return SINGLETON.INSTANCE;
    }

    @Override
    public android.app.SystemServiceRegistryJuiImpl provideNewInstance() {
        // Each call returns a separate object, never the shared INSTANCE.
        return new android.app.SystemServiceRegistryJuiImpl();
    }

    public static final class SINGLETON {
        public static final android.app.SystemServiceRegistryJuiImpl INSTANCE = new android.app.SystemServiceRegistryJuiImpl();
    }
}
