/*
 * Supplies VsyncRateControllerStubImpl objects to MiuiStubRegistry. provideSingleton hands out the
 * one instance in SINGLETON, and provideNewInstance builds a new object on every call. The JVM's
 * class-initialization locking keeps concurrent first calls to a single shared instance.
 */
package android.view;

import com.miui.base.MiuiStubRegistry;

public final class VsyncRateControllerStubImpl$Provider implements MiuiStubRegistry.ImplProvider<VsyncRateControllerStubImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final VsyncRateControllerStubImpl INSTANCE = new VsyncRateControllerStubImpl();
    }

    @Override
    public VsyncRateControllerStubImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public VsyncRateControllerStubImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new VsyncRateControllerStubImpl();
    }
}
