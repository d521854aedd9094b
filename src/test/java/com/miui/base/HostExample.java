/*
 * Boots the test host, walks the generated manifest in sorted order, and prints the class that the
 * registry serves for each hook type. It then calls one method on many hooks, with arguments a
 * host would pass, and prints each result. The run is read by eye and has no assertions. Several
 * calls depend on what boot() set up first: the device properties, the published turbosched
 * service and the swapped system resources.
 */
package com.miui.base;

import android.app.SystemServiceRegistryJuiStub;
import android.app.SystemServiceRegistryStub;
import android.content.res.Configuration;
import android.net.Uri;
import android.app.ActivityStub;
import android.app.MonitorTrack;
import android.app.TaskSnapshotHelperStub;
import android.app.WallpaperManagerStub;
import android.os.BinderStub;
import android.os.CustomizedRegionStub;
import android.os.RecoverySystemStub;
import android.os.TurboSchedMonitor;
import android.os.VibrationEffect;
import android.os.VibrationEffectStub;
import android.os.VibratorStub;
import android.provider.SettingsStub;
import android.util.GMSDownscaleStub;
import android.util.HapticFeedbackUtilStub;
import android.util.MiuiAppContinuityStub;
import android.util.MiuiAppSizeCompatModeStub;
import android.util.MiuiFreeformPcUtilStub;
import android.view.IViewStub;
import android.view.SurfaceControlStub;
import android.view.ViewScrollStub;
import android.view.VsyncRateControllerStub;
import android.view.WindowManager;
import android.view.WindowManagerGlobalStub;
import android.view.animation.AnimationUtilsStub;
import android.widget.EditTextStub;
import android.widget.EditorStub;

import com.xiaomi.multiwin.MiuiMultiWinReflectStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

/**
 * The start: plays the host at boot. The registry loads the manifest, each hook type is printed
 * with the implementation it hands out, and one hook of each is called as the host calls it.
 * Run with {@code mvn -q test -Dtest=HostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // boot() must come before any hook class is touched, because some hooks read the
        // overridden properties once when their class loads.
        android.app.Application app = HostSetup.boot();
        // A TreeMap keeps the keys sorted, so the printed list comes out in class-name order on
        // every run.
        Map<String, MiuiStubRegistry.ImplProvider<?>> manifest = new TreeMap<>();
        new MiuiStubImplManifest$$().collectImplProviders(manifest);
        for (String stubType : manifest.keySet()) {
            // Each manifest key is a class name. Class.forName loads it and get returns its
            // singleton; a name that fails to resolve throws and ends the run.
            System.out.println(stubType + " -> " + MiuiStubRegistry.get(Class.forName(stubType)).getClass().getName());
        }
        // Prints true under the "mx_telcel" region that boot() sets, as RegistryTest also asserts.
        System.out.println("CustomizedRegionStub.isMxTelcel() = "
                + MiuiStubRegistry.get(CustomizedRegionStub.class).isMxTelcel());
        System.out.println("MiuiAppContinuityStub.isEnabled() = "
                + MiuiStubRegistry.get(MiuiAppContinuityStub.class).isEnabled());
        System.out.println("MiuiAppSizeCompatModeStub.shouldUseMaxBoundsFullscreen(voip) = "
                + MiuiStubRegistry.get(MiuiAppSizeCompatModeStub.class)
                        .shouldUseMaxBoundsFullscreen("com.tencent.mm/.plugin.voip.ui.VideoActivity"));
        // With ScrollFrictionFactor 0.5 set at boot, 0.015 comes back as 0.0075.
        System.out.println("ViewScrollStub.scrollFrictionInit(0.015f) = "
                + MiuiStubRegistry.get(ViewScrollStub.class).scrollFrictionInit(0.015f));
        // Registration runs before the lookup so that the "shoulderkey" name can resolve through
        // the context created afterwards.
        MiuiStubRegistry.get(SystemServiceRegistryStub.class).registerMiuiServices();
        System.out.println("SystemServiceRegistryStub.registerMiuiServices(), then getSystemService(\"shoulderkey\") = "
                + app.createConfigurationContext(new Configuration()).getSystemService("shoulderkey"));
        // The JUI services are registered first, and then "jui_input" is looked up on the
        // application context itself.
        MiuiStubRegistry.get(SystemServiceRegistryJuiStub.class).registerServices();
        System.out.println("SystemServiceRegistryJuiStub.registerServices(), then getSystemService(\"jui_input\") = "
                + app.getSystemService("jui_input"));
        System.out.println("MiuiFreeformPcUtilStub.getPcEnable() = "
                + MiuiStubRegistry.get(MiuiFreeformPcUtilStub.class).getPcEnable());
        System.out.println("GMSDownscaleStub.getDownscaleDensity(440) without compat info = "
                + MiuiStubRegistry.get(GMSDownscaleStub.class).getDownscaleDensity(440));
        System.out.println("MiuiMultiWinReflectStub.invoke(\"host\", \"length\") = "
                + MiuiMultiWinReflectStub.getInstance().invoke("host", "length"));
        // One vibrator hook builds the step segment from a 20 ms one-shot at default amplitude and
        // then reads the reason for that same segment.
        VibratorStub vibrator = MiuiStubRegistry.get(VibratorStub.class);
        System.out.println("VibratorStub.obtainVibrationReason(20 ms step) = " + vibrator.obtainVibrationReason(
                vibrator.obtainStepSegment(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))));
        System.out.println("VibrationEffectStub.get(ringtone) = " + MiuiStubRegistry.get(VibrationEffectStub.class)
                .get(Uri.parse("content://media/internal/audio/media/1"), app));
        System.out.println("HapticFeedbackUtilStub.isSupportLinearMotorVibrate(0x10000005) = "
                + HapticFeedbackUtilStub.getInstance().isSupportLinearMotorVibrate(0x10000005));
        System.out.println("BinderStub.isEnabled() = " + MiuiStubRegistry.get(BinderStub.class).isEnabled());
        System.out.println("RecoverySystemStub.calculateMD5(\"/proc/version\") = "
                + MiuiStubRegistry.get(RecoverySystemStub.class).calculateMD5("/proc/version"));
        // The monitor keeps the first turbosched binder it finds, and boot() publishes
        // HostSetup.TURBO_SCHED, so this query reaches that object.
        System.out.println("TurboSchedMonitor.isCoreApp(\"com.tencent.mm\") = "
                + TurboSchedMonitor.getInstance().isCoreApp("com.tencent.mm"));
        // startMonitor is not public, so it is fetched as a declared method and made accessible.
        // It is invoked with a null receiver, which works only because it is static.
        java.lang.reflect.Method startMonitor = MonitorTrack.class.getDeclaredMethod("startMonitor");
        startMonitor.setAccessible(true);
        startMonitor.invoke(null);
        System.out.println("MonitorTrack.startMonitor() done");
        System.out.println("TaskSnapshotHelperStub.delayTime(\"com.miui.notes\") = "
                + TaskSnapshotHelperStub.get().delayTime("com.miui.notes"));
        System.out.println("WallpaperManagerStub.isFoldSupport() = "
                + MiuiStubRegistry.get(WallpaperManagerStub.class).isFoldSupport());
        System.out.println("SettingsStub.isMiuiPublicSystemSettings(key_miui_font_weight_scale) = "
                + SettingsStub.get().isMiuiPublicSystemSettings(null, "key_miui_font_weight_scale"));
        // publishMqsNative is never called in this run, so the dump runs with no IMQSNative
        // service published.
        MiuiStubRegistry.get(SurfaceControlStub.class).dumpOutOfResourcesExceptionLog();
        System.out.println("SurfaceControlStub.dumpOutOfResourcesExceptionLog() done (no mqsasd here)");
        // A fresh LayoutParams carries the default cutout mode, so the printed value shows only
        // what addMiuiFlags changed for this package.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        MiuiStubRegistry.get(WindowManagerGlobalStub.class).addMiuiFlags(lp, "com.example.app");
        System.out.println("WindowManagerGlobalStub.addMiuiFlags -> layoutInDisplayCutoutMode = " + lp.layoutInDisplayCutoutMode);
        // newInstance builds a separate, uninitialised object, so isEnabled shows the state before
        // initialize and leaves the registry's singleton untouched.
        System.out.println("VsyncRateControllerStub.isEnabled() before initialize = "
                + MiuiStubRegistry.newInstance(VsyncRateControllerStub.class).isEnabled());
        org.xmlpull.v1.XmlPullParser spring = android.util.Xml.newPullParser();
        // Namespace processing must be on for the app: prefix to resolve to the res-auto namespace
        // that holds damping and response.
        spring.setFeature(org.xmlpull.v1.XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        spring.setInput(new java.io.StringReader("<springInterpolator xmlns:app=\"http://schemas.android.com/apk/res-auto\""
                + " app:damping=\"0.5\" app:response=\"0.4\"/>"));
        // next() moves the parser onto the start tag, and asAttributeSet exposes the attributes of
        // the element the parser is on.
        spring.next();
        // The interpolator built from damping 0.5 and response 0.4 is sampled at input 0.23.
        System.out.println("AnimationUtilsStub.getSpringInterpolator(0.5, 0.4) at 0.23 = " + MiuiStubRegistry.get(AnimationUtilsStub.class)
                .getSpringInterpolator(app.getResources(), app.getTheme(), android.util.Xml.asAttributeSet(spring)).getInterpolation(0.23f));
        System.out.println("EditTextStub.newInstance = " + MiuiStubRegistry.newInstance(EditTextStub.class).getClass().getName()
                + ", EditorStub.needSendHandlePosition() = " + MiuiStubRegistry.newInstance(EditorStub.class).needSendHandlePosition());
        // A null first argument and an empty intent show how the hook answers when there is no
        // activity state to work from.
        System.out.println("ActivityStub.startActivity(no activity state) = " + MiuiStubRegistry.newInstance(ActivityStub.class)
                .startActivity(null, new android.content.Intent()));
        // A plain View, not a WebView, shows the hook's answer for a view it should leave alone.
        System.out.println("IViewStub.checkAndInitWebView(plain view) = " + MiuiStubRegistry.get(IViewStub.class)
                .checkAndInitWebView(new android.view.View(app), android.os.Looper.getMainLooper()));
    }
}
