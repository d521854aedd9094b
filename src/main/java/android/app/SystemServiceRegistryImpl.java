/*
 * Adds the vendor's named system services to the platform service registry so that
 * getSystemService can return them. registerMiuiServices passes each name, manager class and
 * fetcher to SystemServiceRegistryAccess.registerService. Every fetcher here is a
 * CachedServiceFetcher: its createService runs when a context first asks for the service, and that
 * context keeps the result. Most fetchers look up a binder in ServiceManager by name and wrap it
 * in a manager. They differ in how they handle a missing service.
 */
package android.app;

import android.hardware.face.BaseMiuiFaceManager;
import android.hardware.face.IFaceService;
import android.hardware.face.MiuiFaceManager;
import android.location.ILocationPolicyManager;
import android.location.LocationPolicyManager;
import android.net.wifi.IMiuiWifiManager;
import android.net.wifi.ISlaveWifiManager;
import android.net.wifi.MiuiWifiManager;
import android.net.wifi.SlaveWifiManager;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Slog;

import miui.car.IMiuiCarManager;
import miui.car.MiuiCarManager;
import miui.hardware.input.IMiuiShortcutManager;
import miui.hardware.input.MiuiShortcutSettingsManager;
import miui.hardware.shoulderkey.ShoulderKeyManager;
import miui.security.ISecurityManager;
import miui.util.FeatureParser;
import miui.webview.MiuiWebViewManager;

class SystemServiceRegistryImpl implements SystemServiceRegistryStub {
    private static final String TAG = "SystemServiceRegistry";

    public void registerMiuiServices() {
        SystemServiceRegistryAccess.registerService("miuiwebview", MiuiWebViewManager.class,
                new SystemServiceRegistry.CachedServiceFetcher<MiuiWebViewManager>() {
                    @Override
                    public MiuiWebViewManager createService(ContextImpl ctx) {
                        // Returns the manager's shared instance, so every context gets the same
                        // object.
                        return MiuiWebViewManager.getInstance();
                    }
                });

        SystemServiceRegistryAccess.registerService("security", miui.security.SecurityManager.class,
                new SystemServiceRegistry.CachedServiceFetcher<miui.security.SecurityManager>() {
                    @Override
                    public miui.security.SecurityManager createService(ContextImpl ctx) {
                        IBinder b = ServiceManager.getService("security");
                        // When security is not registered, the fetcher returns null rather than a
                        // manager around a null interface.
                        if (b == null) {
                            return null;
                        } else {
                            return new miui.security.SecurityManager(ISecurityManager.Stub.asInterface(b));
                        }
                    }
                });

        SystemServiceRegistryAccess.registerService("locationpolicy", LocationPolicyManager.class,
                new SystemServiceRegistry.CachedServiceFetcher<LocationPolicyManager>() {

                    public LocationPolicyManager createService(ContextImpl ctx) {
                        // If locationpolicy is absent, getService returns null and asInterface
                        // passes null on, so the manager is built around a null interface.
                        return new LocationPolicyManager(ILocationPolicyManager.Stub.asInterface(
                                ServiceManager.getService("locationpolicy")));
                    }
                });

        // Read once at registration and captured by the fetcher, so createService always takes the
        // branch chosen at that moment.
        final boolean isSupportTee = FeatureParser.getBoolean("support_tee_face_unlock", false);
                SystemServiceRegistryAccess.registerService("miui_face", BaseMiuiFaceManager.class,
                new SystemServiceRegistry.CachedServiceFetcher<BaseMiuiFaceManager>() {
                    public BaseMiuiFaceManager createService(ContextImpl ctx) throws ServiceManager.ServiceNotFoundException {
                        Slog.w(TAG, "faceService() miuiface, isSupportTee: " + isSupportTee);
                        // Without TEE face unlock the manager gets no face service at all. With
                        // it, the manager gets the face binder, which is null if that service is
                        // absent.
                        if (!isSupportTee) {
                            return new MiuiFaceManager(ctx.getOuterContext(), null);
                        } else {
                            IBinder b = ServiceManager.getService("face");
                            return new MiuiFaceManager(ctx.getOuterContext(), IFaceService.Stub.asInterface(b));
                        }
                    }
                });

        SystemServiceRegistryAccess.registerService("MiuiWifiService", MiuiWifiManager.class, new SystemServiceRegistry.CachedServiceFetcher<MiuiWifiManager>() {
             public  MiuiWifiManager createService(ContextImpl context) {
                IBinder b = ServiceManager.getService("MiuiWifiService");
                // A missing MiuiWifiService gives a manager around a null interface, and the same
                // holds for the slave Wi-Fi fetcher below.
                return new MiuiWifiManager(IMiuiWifiManager.Stub.asInterface(b));
            }
        });

        SystemServiceRegistryAccess.registerService("MiuiCarService", MiuiCarManager.class,
            new SystemServiceRegistry.CachedServiceFetcher<MiuiCarManager>() {
                @Override
                public MiuiCarManager createService(ContextImpl ctx) throws ServiceManager.ServiceNotFoundException {
                    // getServiceOrThrow throws ServiceNotFoundException when MiuiCarService is
                    // absent, so this is the one fetcher here that throws for a missing service.
                    return new MiuiCarManager(ctx, IMiuiCarManager.Stub.asInterface(ServiceManager.getServiceOrThrow("MiuiCarService")));
                }
            });

        SystemServiceRegistryAccess.registerService("SlaveWifiService", SlaveWifiManager.class, new SystemServiceRegistry.CachedServiceFetcher<SlaveWifiManager>() {
             public  SlaveWifiManager createService(ContextImpl context) {
                IBinder b = ServiceManager.getService("SlaveWifiService");
                return new SlaveWifiManager(ISlaveWifiManager.Stub.asInterface(b));
            }
        });

        SystemServiceRegistryAccess.registerService("shoulderkey", ShoulderKeyManager.class,
                new SystemServiceRegistry.CachedServiceFetcher<ShoulderKeyManager>() {
                    @Override
                    public ShoulderKeyManager createService(ContextImpl ctx) {
                        // Built with no binder, so creating it does not depend on any service
                        // lookup.
                        return new ShoulderKeyManager();
                    }
                });
        SystemServiceRegistryAccess.registerService("MiuiShortcutSettings", MiuiShortcutSettingsManager.class, new SystemServiceRegistry.CachedServiceFetcher<MiuiShortcutSettingsManager>() {
            public MiuiShortcutSettingsManager createService(ContextImpl context) throws ServiceManager.ServiceNotFoundException {
                // Declares ServiceNotFoundException but uses getService, which returns null rather
                // than throwing, so a missing service yields a manager around a null interface.
                return new MiuiShortcutSettingsManager(IMiuiShortcutManager.Stub.asInterface(ServiceManager.getService("MiuiShortcutSettings")));
            }
        });
    }
}
