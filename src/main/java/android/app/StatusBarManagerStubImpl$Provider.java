/*
 * Supplies StatusBarManagerStubImpl objects to the stub registry, either one shared instance or a
 * fresh one per call.
 */
package android.app;

public final class StatusBarManagerStubImpl$Provider implements com.miui.base.MiuiStubRegistry.ImplProvider<android.app.StatusBarManagerStubImpl> {

    @Override
    public android.app.StatusBarManagerStubImpl provideSingleton() {
        // SINGLETON is a holder class, so INSTANCE is built when the holder is first initialized,
        // normally on the first call here.
        return SINGLETON.INSTANCE;
    }

    @Override
    public android.app.StatusBarManagerStubImpl provideNewInstance() {
        // Each call builds a new object, distinct from the shared INSTANCE.
        return new android.app.StatusBarManagerStubImpl();
    }

    public static final class SINGLETON {
        public static final android.app.StatusBarManagerStubImpl INSTANCE = new android.app.StatusBarManagerStubImpl();
    }
}
