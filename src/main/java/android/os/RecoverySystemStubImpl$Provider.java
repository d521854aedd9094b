/*
 * Hands RecoverySystemStubImpl instances to the stub registry, either a fresh one per call or one
 * shared copy.
 */
package android.os;

import com.miui.base.MiuiStubRegistry;

public final class RecoverySystemStubImpl$Provider implements MiuiStubRegistry.ImplProvider<RecoverySystemStubImpl> {

    /**
     * The JVM builds INSTANCE once, on first access to SINGLETON.
     */
    public static final class SINGLETON {
        public static final RecoverySystemStubImpl INSTANCE = new RecoverySystemStubImpl();
    }

    @Override
    public RecoverySystemStubImpl provideNewInstance() {
        return new RecoverySystemStubImpl();
    }

    @Override
    public RecoverySystemStubImpl provideSingleton() {
        return SINGLETON.INSTANCE;
    }
}
