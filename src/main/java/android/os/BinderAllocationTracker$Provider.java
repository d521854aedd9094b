/*
 * Gives the stub registry a BinderAllocationTracker: the single shared instance held lazily by
 * SINGLETON, or a new one per request.
 */
package android.os;

import com.miui.base.MiuiStubRegistry;

public final class BinderAllocationTracker$Provider implements MiuiStubRegistry.ImplProvider<BinderAllocationTracker> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final BinderAllocationTracker INSTANCE = new BinderAllocationTracker();
    }

    @Override
    public BinderAllocationTracker provideSingleton() {
        // The holder is initialized on first access under the JVM's class-init lock, so concurrent
        // first callers still share one object.
        return SINGLETON.INSTANCE;
    }

    @Override
    public BinderAllocationTracker provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new BinderAllocationTracker();
    }
}
