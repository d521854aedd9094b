/*
 * Supplies TurboSchedMonitorImpl objects to the stub registry, either a fresh instance per call or
 * one shared instance held in a lazily initialized nested holder class.
 */
package android.os;

import com.miui.base.MiuiStubRegistry.ImplProvider;

public final class TurboSchedMonitorImpl$Provider implements ImplProvider<TurboSchedMonitorImpl> {

    public static final class SINGLETON {
        public static final TurboSchedMonitorImpl INSTANCE = new TurboSchedMonitorImpl();
    }

    @Override
    public TurboSchedMonitorImpl provideNewInstance() {
        return new TurboSchedMonitorImpl();
    }

    @Override
    public TurboSchedMonitorImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }
}
