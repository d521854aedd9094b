/*
 * Registers two input-related services with the platform registry each time registerServices runs,
 * logging the call first. jui_input uses a StaticServiceFetcher, so one JuiInputManager is shared
 * by the whole process. bsgamepad uses a CachedServiceFetcher that wraps the bsgamepad binder for
 * the context that asks.
 */
package android.app;

import android.gamepad.BsGamePadManager;
import android.gamepad.IBsGamePadService;
import android.hardware.input.JuiInputManager;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

class SystemServiceRegistryJuiImpl implements SystemServiceRegistryJuiStub {
    private static final String TAG = "SystemServiceJuiRegistry";

    @Override
    public void registerServices() {
        Log.i(TAG, "registerServices");
        SystemServiceRegistryAccess.registerService("jui_input", JuiInputManager.class,
                new SystemServiceRegistry.StaticServiceFetcher<JuiInputManager>() {
                    @Override
                    public JuiInputManager createService() {
                        // Returns the manager's own shared instance, and the static fetcher hands
                        // that same object to every caller.
                        return JuiInputManager.getInstance();
                    }
                });

        SystemServiceRegistryAccess.registerService("bsgamepad",
                BsGamePadManager.class,
                new SystemServiceRegistry.CachedServiceFetcher<BsGamePadManager>() {
                    @Override
                    public BsGamePadManager createService(ContextImpl ctx) {
                        IBinder b = ServiceManager.getService("bsgamepad");
                        // When bsgamepad is not registered this returns null, so getSystemService
                        // gives callers null instead of a manager.
                        if (b == null) {
                            return null;
                        } else {
                            return new BsGamePadManager(ctx, IBsGamePadService.Stub.asInterface(b));
                        }
                    }
                });
    }
}
