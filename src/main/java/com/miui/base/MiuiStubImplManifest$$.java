/*
 * Fills a registry-supplied map with one provider object per stub type, keyed by that stub's fully
 * qualified name as a string, so the registry can look up an implementation by name. The keys are
 * plain strings, so nothing at compile time checks that a key names a real type; only the provider
 * classes are referenced directly. The method writes into the caller's map instead of returning
 * one.
 */
package com.miui.base;

import java.util.Map;

public final class MiuiStubImplManifest$$ implements MiuiStubRegistry.ImplProviderManifest {
  /**
   * Allocates a fresh provider for every entry on each call. The map must be non-null and
   * writable, or the first put throws. All 29 keys are distinct, so no entry here replaces
   * another, but a repeated key would silently overwrite the earlier value.
   */
  @Override
  public final void collectImplProviders(Map<String, MiuiStubRegistry.ImplProvider<?>> target) {
    target.put("android.app.ActivityStub", new android.app.ActivityImpl$Provider());
    target.put("android.app.StatusBarManagerStub", new android.app.StatusBarManagerStubImpl$Provider());
    target.put("android.app.SystemServiceRegistryStub", new android.app.SystemServiceRegistryImpl$Provider());
    target.put("android.app.TaskSnapshotHelperStub", new android.app.TaskSnapshotHelperImpl$Provider());
    target.put("android.app.WallpaperManagerStub", new android.app.WallpaperManagerStubIml$Provider());
    // The key and the provider need not share a base name: the BinderStub key is served by a
    // BinderAllocationTracker provider.
    target.put("android.os.BinderStub", new android.os.BinderAllocationTracker$Provider());
    target.put("android.os.RecoverySystemStub", new android.os.RecoverySystemStubImpl$Provider());
    // This key has no Stub suffix. A key is whatever the stub type is actually named, so there
    // is no suffix convention to rely on when adding entries.
    target.put("android.os.TurboSchedMonitor", new android.os.TurboSchedMonitorImpl$Provider());
    target.put("android.os.VibrationEffectStub", new android.os.VibrationEffectStubImpl$Provider());
    target.put("android.os.VibratorStub", new android.os.VibratorStubImpl$Provider());
    // A nested type's name would be written with '$', not '.'; a dotted spelling would be a
    // different key.
    target.put("android.provider.SettingsStub", new android.provider.SettingsImpl$Provider());
    // The key's package (android.os) differs from the provider's package (android.util). The key
    // follows the stub type's own package, wherever the provider lives.
    target.put("android.os.CustomizedRegionStub", new android.util.CustomizedRegionImpl$Provider());
    target.put("android.util.GMSDownscaleStub", new android.util.GMSDownscaleStubImpl$Provider());
    target.put("android.util.HapticFeedbackUtilStub", new android.util.HapticFeedbackUtilStubImpl$Provider());
    target.put("android.util.MiuiAppContinuityStub", new android.util.MiuiAppContinuityImpl$Provider());
    target.put("android.util.MiuiAppSizeCompatModeStub", new android.util.MiuiAppSizeCompatModeImpl$Provider());
    target.put("android.util.MiuiFreeformPcUtilStub", new android.util.MiuiFreeformPcUtilStubImpl$Provider());
    target.put("android.view.ScreenOptimizeObserverProxyStub", new android.view.ScreenOptimizeObserverProxyImpl$Provider());
    target.put("android.view.SurfaceControlStub", new android.view.SurfaceControlImpl$Provider());
    target.put("android.view.ViewScrollStub", new android.view.ViewScrollStubImpl$Provider());
    target.put("android.view.IViewStub", new android.view.ViewStubImpl$Provider());
    target.put("android.view.VsyncRateControllerStub", new android.view.VsyncRateControllerStubImpl$Provider());
    target.put("android.view.WindowManagerGlobalStub", new android.view.WindowManagerGlobalStubImpl$Provider());
    target.put("android.view.animation.AnimationUtilsStub", new android.view.animation.AnimationUtilsImpl$Provider());
    target.put("android.widget.EditTextStub", new android.widget.EditTextStubImpl$Provider());
    target.put("android.widget.EditorStub", new android.widget.EditorStubImpl$Provider());
    target.put("android.widget.ToastStub", new android.widget.ToastInjectorImpl$Provider());
    target.put("com.xiaomi.multiwin.MiuiMultiWinReflectStub", new com.xiaomi.multiwin.MiuiMultiWinReflectImpl$Provider());
    target.put("android.app.SystemServiceRegistryJuiStub", new android.app.SystemServiceRegistryJuiImpl$Provider());
  }
}
