/*
 * Supplies WindowManagerGlobalStubImpl objects to MiuiStubRegistry. provideSingleton returns the
 * one instance held by SINGLETON, and provideNewInstance creates an independent object per call.
 * SINGLETON initializes only when INSTANCE is first read, so loading the provider constructs
 * nothing.
 */
package android.view;

import com.miui.base.MiuiStubRegistry;

public final class WindowManagerGlobalStubImpl$Provider implements MiuiStubRegistry.ImplProvider<WindowManagerGlobalStubImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final WindowManagerGlobalStubImpl INSTANCE = new WindowManagerGlobalStubImpl();
    }

    @Override
    public WindowManagerGlobalStubImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public WindowManagerGlobalStubImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new WindowManagerGlobalStubImpl();
    }
}
