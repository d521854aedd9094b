/*
 * Supplies MiuiMultiWinReflectImpl objects to MiuiStubRegistry: the shared instance in SINGLETON,
 * built on its first read, or a separate object from each provideNewInstance call. Loading the
 * provider alone constructs nothing.
 */
package com.xiaomi.multiwin;

import com.miui.base.MiuiStubRegistry;

public final class MiuiMultiWinReflectImpl$Provider implements MiuiStubRegistry.ImplProvider<MiuiMultiWinReflectImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final MiuiMultiWinReflectImpl INSTANCE = new MiuiMultiWinReflectImpl();
    }

    @Override
    public MiuiMultiWinReflectImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }

    @Override
    public MiuiMultiWinReflectImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new MiuiMultiWinReflectImpl();
    }
}
