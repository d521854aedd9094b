/*
 * Supplies AnimationUtilsImpl objects to MiuiStubRegistry: the lazily built shared instance in
 * SINGLETON, or a fresh object from each provideNewInstance call. The JVM initializes SINGLETON
 * once, even under concurrent first calls.
 */
package android.view.animation;

import com.miui.base.MiuiStubRegistry;

public final class AnimationUtilsImpl$Provider implements MiuiStubRegistry.ImplProvider<AnimationUtilsImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final AnimationUtilsImpl INSTANCE = new AnimationUtilsImpl();
    }

    @Override
    public AnimationUtilsImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public AnimationUtilsImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new AnimationUtilsImpl();
    }
}
