/*
 * Stand-in for the host framework's hook type android.app.SystemServiceRegistryJuiStub.
 */
package android.app;

public interface SystemServiceRegistryJuiStub {

    default void registerServices() {
    }
}
