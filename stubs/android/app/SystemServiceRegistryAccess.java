/*
 * Stand-in for the host's widened access to SystemServiceRegistry.registerService, which is
 * private in Android 15: calls it by reflection.
 */
package android.app;

import java.lang.reflect.Method;

public final class SystemServiceRegistryAccess {

    private SystemServiceRegistryAccess() {
    }

    public static <T> void registerService(String name, Class<T> serviceClass,
            SystemServiceRegistry.ServiceFetcher<T> fetcher) {
        try {
            Method register = SystemServiceRegistry.class.getDeclaredMethod("registerService",
                    String.class, Class.class, SystemServiceRegistry.ServiceFetcher.class);
            register.setAccessible(true);
            register.invoke(null, name, serviceClass, fetcher);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register " + name, e);
        }
    }
}
