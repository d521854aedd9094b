/*
 * Supplies ViewStubImpl objects to MiuiStubRegistry: the single instance held by SINGLETON from
 * provideSingleton, or a fresh object from provideNewInstance. Loading this provider alone creates
 * no instance.
 */
package android.view;

import com.miui.base.MiuiStubRegistry;

public final class ViewStubImpl$Provider implements MiuiStubRegistry.ImplProvider<ViewStubImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final ViewStubImpl INSTANCE = new ViewStubImpl();
    }

    @Override
    public ViewStubImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public ViewStubImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new ViewStubImpl();
    }
}
