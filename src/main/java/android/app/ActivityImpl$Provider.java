/*
 * Hands the stub registry an ActivityImpl, either one shared instance built lazily through the
 * nested holder or a fresh one on each call.
 */
package android.app;

import com.miui.base.MiuiStubRegistry;

public final class ActivityImpl$Provider implements MiuiStubRegistry.ImplProvider<ActivityImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final ActivityImpl INSTANCE = new ActivityImpl();
    }

    @Override
    public ActivityImpl provideSingleton() {
        // The first call initializes SINGLETON, which the JVM does once under its class-init lock,
        // so every caller gets the same object.
        return SINGLETON.INSTANCE;
    }

    @Override
    public ActivityImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new ActivityImpl();
    }
}
