/*
 * Provides EditTextStubImpl objects through the registry's ImplProvider interface, as one shared
 * instance or as a new one on each call.
 */
package android.widget;

import com.miui.base.MiuiStubRegistry;

public final class EditTextStubImpl$Provider implements MiuiStubRegistry.ImplProvider<EditTextStubImpl> {

    /**
     * INSTANCE is built on the first access to it, by Java's lazy class initialization.
     */
    public static final class SINGLETON {
        public static final EditTextStubImpl INSTANCE = new EditTextStubImpl();
    }

    @Override
    public EditTextStubImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public EditTextStubImpl provideNewInstance() {
        return new EditTextStubImpl();
    }
}
