/*
 * Supplies SettingsImpl objects to MiuiStubRegistry: provideSingleton returns the one shared
 * instance held by SINGLETON, while provideNewInstance builds a fresh object on each call. Loading
 * this provider alone creates no instance.
 */
package android.provider;

import com.miui.base.MiuiStubRegistry;

public final class SettingsImpl$Provider implements MiuiStubRegistry.ImplProvider<SettingsImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final SettingsImpl INSTANCE = new SettingsImpl();
    }

    @Override
    public SettingsImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public SettingsImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new SettingsImpl();
    }
}
