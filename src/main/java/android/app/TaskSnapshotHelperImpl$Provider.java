/*
 * Supplies the stub registry with a TaskSnapshotHelperImpl, either the lazily built shared
 * instance held by SINGLETON or a fresh one per call.
 */
package android.app;

import com.miui.base.MiuiStubRegistry;

public final class TaskSnapshotHelperImpl$Provider implements MiuiStubRegistry.ImplProvider<TaskSnapshotHelperImpl> {

    /**
     * Holder class: INSTANCE is created on first access, once, through class initialization.
     */
    public static final class SINGLETON {
        public static final TaskSnapshotHelperImpl INSTANCE = new TaskSnapshotHelperImpl();
    }

    @Override
    public TaskSnapshotHelperImpl provideSingleton() {
        // The holder is initialized on this first access, once, so all callers share one object.
        return SINGLETON.INSTANCE;
    }

    @Override
    public TaskSnapshotHelperImpl provideNewInstance() {
        // Each call returns a new instance, separate from the shared singleton.
        return new TaskSnapshotHelperImpl();
    }
}
