/*
 * Supplies ViewScrollStubImpl objects to MiuiStubRegistry. provideSingleton returns the lazily
 * created instance in SINGLETON; provideNewInstance gives each caller its own object. Loading the
 * provider builds no instance.
 */
package android.view;

import com.miui.base.MiuiStubRegistry;

public final class ViewScrollStubImpl$Provider implements MiuiStubRegistry.ImplProvider<ViewScrollStubImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final ViewScrollStubImpl INSTANCE = new ViewScrollStubImpl();
    }

    @Override
    public ViewScrollStubImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public ViewScrollStubImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new ViewScrollStubImpl();
    }
}
