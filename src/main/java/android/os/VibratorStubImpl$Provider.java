/*
 * Supplies the stub registry with a VibratorStubImpl: a lazily created shared instance through
 * SINGLETON, or a new one on each request.
 */
package android.os;

import com.miui.base.MiuiStubRegistry;

public final class VibratorStubImpl$Provider implements MiuiStubRegistry.ImplProvider<VibratorStubImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final VibratorStubImpl INSTANCE = new VibratorStubImpl();
    }

    @Override
    public VibratorStubImpl provideSingleton() {
        // Class initialization of the holder runs once, on this first access, so every caller gets
        // the same object.
        return SINGLETON.INSTANCE;
    }

    @Override
    public VibratorStubImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new VibratorStubImpl();
    }
}
