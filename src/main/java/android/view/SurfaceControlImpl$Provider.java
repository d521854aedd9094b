/*
 * Supplies SurfaceControlImpl objects to MiuiStubRegistry: a shared instance created lazily by the
 * SINGLETON holder, or a new object from each provideNewInstance call. Nothing is built until one
 * of these methods runs.
 */
package android.view;

import com.miui.base.MiuiStubRegistry;

public final class SurfaceControlImpl$Provider implements MiuiStubRegistry.ImplProvider<SurfaceControlImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final SurfaceControlImpl INSTANCE = new SurfaceControlImpl();
    }

    @Override
    public SurfaceControlImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public SurfaceControlImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new SurfaceControlImpl();
    }
}
