/*
 * Supplies HapticFeedbackUtilStubImpl objects to MiuiStubRegistry. provideSingleton returns the
 * one instance held by SINGLETON, and provideNewInstance builds a separate object on each call.
 * SINGLETON is initialized only when INSTANCE is first read, so loading the provider creates
 * nothing.
 */
package android.util;

import com.miui.base.MiuiStubRegistry;

public final class HapticFeedbackUtilStubImpl$Provider implements MiuiStubRegistry.ImplProvider<HapticFeedbackUtilStubImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final HapticFeedbackUtilStubImpl INSTANCE = new HapticFeedbackUtilStubImpl();
    }

    @Override
    public HapticFeedbackUtilStubImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public HapticFeedbackUtilStubImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new HapticFeedbackUtilStubImpl();
    }
}
