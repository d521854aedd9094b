package com.miui.base;

import java.util.Map;

/**
 * Fixed table from the name of each stub type to the provider for its implementation. Keys are
 * plain strings, so the compiler does not check them against the stub types, and a misspelt key
 * still compiles.
 */
public final class MiuiStubImplManifest$$ implements MiuiStubRegistry.ImplProviderManifest {
  /**
   * Adds one entry per stub name to the caller's map and never clears it, so entries under other
   * names stay. Map.put replaces any value already stored under the same key, so an existing entry
   * for one of these names is overwritten. A name listed twice here keeps only the later provider,
   * which makes line order matter only for repeated keys. Each call creates new provider objects
   * and shares none with earlier calls. A null target throws NullPointerException at the first
   * put, before anything is added.
   */
  @Override
  public final void collectImplProviders(Map<String, MiuiStubRegistry.ImplProvider<?>> target) {
    target.put("android.net.wifi.nl80211.IWifiScanResultStub", new android.net.wifi.MiuiScanResult$Provider());
    target.put("android.accounts.AccountStub", new android.accounts.AccountImpl$Provider());
    target.put("android.accounts.AccountManagerStub", new android.accounts.AccountManagerImpl$Provider());
    target.put("android.accounts.ChooseTypeAndAccountActivityStub", new android.accounts.ChooseTypeAndAccountActivityImpl$Provider());
    target.put("android.app.ActivityStub", new android.app.ActivityImpl$Provider());
    target.put("android.app.ActivityThreadStub", new android.app.ActivityThreadImpl$Provider());
    target.put("android.app.AppOpsManagerStub", new android.app.AppOpsManagerStubImpl$Provider());
    target.put("android.app.ApplicationStub", new android.app.ApplicationImpl$Provider());
    target.put("android.app.StatusBarManagerStub", new android.app.StatusBarManagerStubImpl$Provider());
    target.put("android.app.SystemServiceRegistryStub", new android.app.SystemServiceRegistryImpl$Provider());
    target.put("android.app.TaskSnapshotHelperStub", new android.app.TaskSnapshotHelperImpl$Provider());
    target.put("android.app.WallpaperColorsStub", new android.app.WallpaperColorsStubImpl$Provider());
    target.put("android.app.WallpaperManagerStub", new android.app.WallpaperManagerStubIml$Provider());
    target.put("android.app.servertransaction.BoundsCompatStub", new android.app.servertransaction.BoundsCompat$Provider());
    target.put("android.bluetooth.BluetoothLeScannerStub", new android.bluetooth.BluetoothLeScannerImpl$Provider());
    target.put("android.bluetooth.BluetoothSocketStub", new android.bluetooth.BluetoothSocketStubImpl$Provider());
    target.put("android.content.ClipboardManagerStub", new android.content.ClipboardManagerStubImpl$Provider());
    target.put("android.content.pm.PackageManagerStub", new android.content.pm.PackageManagerImpl$Provider());
    target.put("android.content.pm.PackageParserStub", new android.content.pm.PackageParserImpl$Provider());
    target.put("android.content.res.AssetManagerStub", new android.content.res.AssetManagerImpl$Provider());
    target.put("android.graphics.FontManagerStub", new android.graphics.FontManagerStubImpl$Provider());
    target.put("android.hardware.camera2.impl.GetCameraOccupierStub", new android.hardware.camera2.impl.GetCameraOccupierStubImpl$Provider());
    // The provider's name does not follow from the key here, nor on several other lines. The
    // pairings are listed explicitly and cannot be derived from one another by a naming rule.
    target.put("android.os.BinderStub", new android.os.BinderAllocationTracker$Provider());
    target.put("android.os.CombinedVibrationStub", new android.os.CombinedVibrationStubImpl$Provider());
    target.put("android.os.RecoverySystemStub", new android.os.RecoverySystemStubImpl$Provider());
    // This key and the perfdebug keys below have no Stub suffix. A key is whatever the stub type
    // is actually named, so there is no suffix convention to rely on when adding entries.
    target.put("android.os.TurboSchedMonitor", new android.os.TurboSchedMonitorImpl$Provider());
    target.put("android.os.VibrationEffectStub", new android.os.VibrationEffectStubImpl$Provider());
    target.put("android.os.VibratorStub", new android.os.VibratorStubImpl$Provider());
    target.put("android.os.perfdebug.BroadcastMonitor", new android.os.perfdebug.BroadcastMonitorImpl$Provider());
    target.put("android.os.perfdebug.ChoreographerMonitor", new android.os.perfdebug.ChoreographerMonitorImpl$Provider());
    target.put("android.os.perfdebug.ContentProviderMonitor", new android.os.perfdebug.ContentProviderMonitorImpl$Provider());
    target.put("android.os.perfdebug.InputEventMonitor", new android.os.perfdebug.InputEventMonitorImpl$Provider());
    target.put("android.os.perfdebug.MessageMonitor", new android.os.perfdebug.MessageMonitorImpl$Provider());
    // Nested type names are written with '$', not '.', as here and in the two enterprise helper
    // keys. A dotted spelling would be a different key. The provider on this line is nested two
    // levels deep.
    target.put("android.os.perfdebug.MessageMonitor$MessageMonitorInfo", new android.os.perfdebug.MessageMonitorImpl$MessageMonitorInfoImpl$Provider());
    target.put("android.os.perfdebug.OtherMethodMonitor", new android.os.perfdebug.OtherMethodMonitorImpl$Provider());
    target.put("android.os.perfdebug.PerfDebugMonitor", new android.os.perfdebug.PerfDebugMonitorImpl$Provider());
    target.put("android.os.perfdebug.ServiceMonitor", new android.os.perfdebug.ServiceMonitorImpl$Provider());
    target.put("android.os.perfdebug.ViewMonitor", new android.os.perfdebug.ViewMonitorImpl$Provider());
    target.put("android.os.perfdebug.ViewRootMonitor", new android.os.perfdebug.ViewRootMonitorImpl$Provider());
    target.put("android.os.perfdebug.VsyncFrame", new android.os.perfdebug.VsyncFrameImpl$Provider());
    target.put("android.pc.MiuiPcManagerStub", new android.pc.MiuiPcManagerStubImpl$Provider());
    target.put("android.pc.MiuiPcResourceHelpStub", new android.pc.MiuiPcResourceHelpStubImpl$Provider());
    target.put("android.provider.SettingsStub", new android.provider.SettingsImpl$Provider());
    target.put("android.speech.tts.TtsEnginesInjectorStub", new android.speech.tts.TtsEnginesInjector$Provider());
    // The key's package is android.os but the provider lives in android.util. The key follows the
    // stub type's own name, not the provider's package, so moving the provider class changes only
    // the right-hand side.
    target.put("android.os.CustomizedRegionStub", new android.util.CustomizedRegionImpl$Provider());
    target.put("android.util.GMSDownscaleStub", new android.util.GMSDownscaleStubImpl$Provider());
    target.put("android.util.HapticFeedbackUtilStub", new android.util.HapticFeedbackUtilStubImpl$Provider());
    target.put("android.util.MiuiAppContinuityStub", new android.util.MiuiAppContinuityImpl$Provider());
    target.put("android.util.MiuiAppSizeCompatModeStub", new android.util.MiuiAppSizeCompatModeImpl$Provider());
    target.put("android.util.MiuiFreeformPcUtilStub", new android.util.MiuiFreeformPcUtilStubImpl$Provider());
    // As above, the key sits under android.view.animation while the provider is in android.view.
    // Each side must match its own class's real name.
    target.put("android.view.animation.ChoreographerInjectorStub", new android.view.ChoreographerInjectorStubImpl$Provider());
    target.put("android.view.HandWritingAllyKeyboardTypeStub", new android.view.HandWritingAllyKeyboardTypeStubImpl$Provider());
    target.put("android.view.HandWritingStub", new android.view.HandWritingStubImpl$Provider());
    target.put("android.view.InputEventInterceptStub", new android.view.InputEventInterceptImpl$Provider());
    target.put("android.view.InputEventLogStub", new android.view.InputEventLogStubImpl$Provider());
    target.put("android.view.ScreenOptimizeObserverProxyStub", new android.view.ScreenOptimizeObserverProxyImpl$Provider());
    target.put("android.view.SurfaceControlStub", new android.view.SurfaceControlImpl$Provider());
    target.put("android.view.ViewRootImplStub", new android.view.ViewRootImplStubImpl$Provider());
    target.put("android.view.ViewScrollStub", new android.view.ViewScrollStubImpl$Provider());
    target.put("android.view.IViewStub", new android.view.ViewStubImpl$Provider());
    target.put("android.view.VsyncRateControllerStub", new android.view.VsyncRateControllerStubImpl$Provider());
    target.put("android.view.WindowManagerGlobalStub", new android.view.WindowManagerGlobalStubImpl$Provider());
    target.put("android.view.animation.AnimationUtilsStub", new android.view.animation.AnimationUtilsImpl$Provider());
    target.put("android.widget.AbsSeekBarStub", new android.widget.AbsSeekBarImpl$Provider());
    target.put("android.widget.CompoundButtonStub", new android.widget.CompoundButtonImpl$Provider());
    target.put("android.widget.EditTextStub", new android.widget.EditTextStubImpl$Provider());
    target.put("android.widget.EditorStub", new android.widget.EditorStubImpl$Provider());
    target.put("android.widget.ToastStub", new android.widget.ToastInjectorImpl$Provider());
    target.put("android.inputmethodservice.InputMethodServiceStub", new android.inputmethodservice.InputMethodServiceInjector$Provider());
    target.put("com.android.internal.policy.PhoneWindowStub", new com.android.internal.policy.PhoneWindowStubImpl$Provider());
    target.put("com.android.internal.policy.DecorViewStub", new com.android.internal.policy.DecorViewStubImpl$Provider());
    target.put("com.android.internal.policy.DecorViewMultiWinStub", new com.android.internal.policy.DecorViewMultiWinStubImpl$Provider());
    target.put("com.android.internal.policy.TransitionAnimationStub", new com.android.internal.policy.TransitionAnimationStubImpl$Provider());
    target.put("com.android.internal.policy.DecorViewPcStub", new com.android.internal.policy.DecorViewPcStubImpl$Provider());
    target.put("com.android.internal.os.BatteryStatsManagerStub", new com.android.internal.os.BatteryStatsManagerStubImpl$Provider());
    target.put("com.android.internal.os.ProcessCpuTrackerStub", new com.android.internal.os.ProcessCpuTrackerImpl$Provider());
    target.put("com.android.internal.os.RuntimeInitStub", new com.android.internal.os.RuntimeInitImpl$Provider());
    target.put("com.android.internal.os.ZygoteInitStub", new com.android.internal.os.ZygoteInitImpl$Provider());
    target.put("com.android.internal.app.AlertControllerStub", new com.android.internal.app.AlertControllerImpl$Provider());
    target.put("com.android.internal.app.LocalePickerStub", new com.android.internal.app.LocalePickerStubImpl$Provider());
    target.put("com.android.internal.app.ResolverActivityStub", new com.android.internal.app.ResolverActivityStubImpl$Provider());
    target.put("com.android.internal.app.SuspendedAppActivityStub", new com.android.internal.app.SuspendedAppActivityStubImpl$Provider());
    target.put("com.miui.enterprise.ApplicationHelper$Stub", new com.miui.enterprise.MiuiApplicationHelper$Provider());
    target.put("com.miui.enterprise.RestrictionsHelper$Stub", new com.miui.enterprise.Restrictions$Provider());
    target.put("com.miui.xspace.XSpaceManagerStub", new com.miui.xspace.XSpaceManagerImpl$Provider());
    target.put("com.xiaomi.freeform.MiuiFreeformStub", new com.xiaomi.freeform.MiuiFreeformImpl$Provider());
    target.put("com.xiaomi.mirror.MiuiMirrorStub", new com.xiaomi.mirror.MiuiMirrorImpl$Provider());
    target.put("com.xiaomi.screenprojection.IMiuiScreenProjectionStub", new com.xiaomi.screenprojection.MiuiScreenProjectionStubImpl$Provider());
    target.put("com.xiaomi.multiwin.MiuiMultiWinReflectStub", new com.xiaomi.multiwin.MiuiMultiWinReflectImpl$Provider());
    target.put("android.media.MediaFunctionStub", new android.media.MediaFunctionStubImpl$Provider());
    target.put("android.media.MediaPlayerStub", new android.media.MediaPlayerStubImpl$Provider());
    target.put("android.view.ForceDarkHelperStub", new android.view.ForceDarkHelperStubImpl$Provider());
    target.put("android.app.SystemServiceRegistryJuiStub", new android.app.SystemServiceRegistryJuiImpl$Provider());
  }
}
