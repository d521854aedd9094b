/*
 * Stand-in for the host framework's hook type android.app.SystemServiceRegistryStub.
 */
package android.app;

public interface SystemServiceRegistryStub {

    default void registerMiuiServices() {
    }
}
