/*
 * Stand-in for the host framework's hook registry. On first use it loads the project's manifest
 * (com.miui.base.MiuiStubImplManifest$$) by name and hands out the implementation of each hook
 * type, keyed on the hook type's binary name.
 */
package com.miui.base;

import java.util.HashMap;
import java.util.Map;

public final class MiuiStubRegistry {

    public interface ImplProvider<T> {
        T provideSingleton();

        T provideNewInstance();
    }

    public interface ImplProviderManifest {
        void collectImplProviders(Map<String, ImplProvider<?>> target);
    }

    private static final String MANIFEST = "com.miui.base.MiuiStubImplManifest$$";

    private static Map<String, ImplProvider<?>> sProviders;

    private MiuiStubRegistry() {
    }

    private static synchronized Map<String, ImplProvider<?>> providers() {
        if (sProviders == null) {
            Map<String, ImplProvider<?>> providers = new HashMap<>();
            try {
                ((ImplProviderManifest) Class.forName(MANIFEST).getDeclaredConstructor().newInstance())
                        .collectImplProviders(providers);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load " + MANIFEST, e);
            }
            sProviders = providers;
        }
        return sProviders;
    }

    /** The shared implementation of the hook type, or null when none is registered. */
    public static <T> T get(Class<T> stubType) {
        ImplProvider<?> provider = providers().get(stubType.getName());
        return provider == null ? null : stubType.cast(provider.provideSingleton());
    }

    /** A new implementation object of the hook type, or null when none is registered. */
    public static <T> T newInstance(Class<T> stubType) {
        ImplProvider<?> provider = providers().get(stubType.getName());
        return provider == null ? null : stubType.cast(provider.provideNewInstance());
    }
}
