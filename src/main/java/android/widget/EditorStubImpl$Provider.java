/*
 * Provides EditorStubImpl objects through the registry's ImplProvider interface, as one shared
 * instance or as a new one on each call.
 */
package android.widget;

import com.miui.base.MiuiStubRegistry;

public final class EditorStubImpl$Provider implements MiuiStubRegistry.ImplProvider<EditorStubImpl> {

    /**
     * INSTANCE is built on the first access to it, by Java's lazy class initialization.
     */
    public static final class SINGLETON {
        public static final EditorStubImpl INSTANCE = new EditorStubImpl();
    }

    @Override
    public EditorStubImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public EditorStubImpl provideNewInstance() {
        return new EditorStubImpl();
    }
}
