/*
 * Gives the stub registry a VibrationEffectStubImpl, either one shared instance created lazily
 * through the holder class or a fresh one per call.
 */
package android.os;

import com.miui.base.MiuiStubRegistry;

public final class VibrationEffectStubImpl$Provider implements MiuiStubRegistry.ImplProvider<VibrationEffectStubImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final VibrationEffectStubImpl INSTANCE = new VibrationEffectStubImpl();
    }

    @Override
    public VibrationEffectStubImpl provideSingleton() {
        // The first call triggers SINGLETON's initialization, which runs once, so later calls
        // return that same object.
        return SINGLETON.INSTANCE;
    }

    @Override
    public VibrationEffectStubImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new VibrationEffectStubImpl();
    }
}
