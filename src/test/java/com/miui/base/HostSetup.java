/*
 * Prepares the Robolectric sandbox as the device host would. boot() writes system properties and
 * the build device name, removes services that earlier tests published, republishes the turbosched
 * service with an empty call log, and swaps the system Resources for the application's. Every test
 * calls boot() first, and calls publishMqsNative only when it needs the IMQSNative service. Both
 * service objects are static, so they live across tests and have their records cleared each time
 * they are published.
 */
package com.miui.base;

import android.app.Application;
import android.content.Context;

import miui.mqsas.IMQSNative;
import miui.mqsas.MQSNativeService;
import miui.turbosched.ITurboSchedManager;
import miui.turbosched.TurboSchedService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Plays the host's part for the tests: the device's properties, read by several classes once at
 * class load, are set before any test touches those classes, and the project's resources become
 * the system resources, as the host loads them. Each test starts without the services that tests
 * publish.
 */
public final class HostSetup {

    /** The mqsasd stand-in; ScoutUtils keeps the first daemon it finds for the whole sandbox. */
    public static final MQSNativeService MQS_NATIVE = new MQSNativeService();

    /** The turbosched stand-in; the monitor singleton keeps the first binder it finds. */
    public static final TurboSchedService TURBO_SCHED = new TurboSchedService();

    /** Services that tests publish; Robolectric keeps them for the sandbox, so each test starts without. */
    private static final List<String> TEST_SERVICES = List.of("content_catcher", "security", "MiuiCarService",
            "bsgamepad", "MiuiWifiService", "pc_mode_service", Context.ACTIVITY_SERVICE,
            "miui.telephony.IMiuiTelephony", "miui.mqsas.sdk.IMQSEventManager", "miui.os.ICutoutModeService");

    private HostSetup() {
    }

    /** Publishes the mqsasd stand-in with its records cleared. */
    public static MQSNativeService publishMqsNative() {
        // The object outlives single tests, so both records are cleared before publishing, and
        // assertions see only this test's captures and commands.
        MQS_NATIVE.captures.clear();
        MQS_NATIVE.commands.clear();
        ShadowServiceManager.addBinderService(IMQSNative.DESCRIPTOR, IMQSNative.class, MQS_NATIVE);
        return MQS_NATIVE;
    }

    public static Application boot() {
        // These overrides must precede any use of the hook classes; a class that already read a
        // property at load time keeps the older value.
        ShadowSystemProperties.override("ro.miui.customized.region", "mx_telcel");
        ShadowSystemProperties.override("persist.sys.view.ScrollFrictionFactor", "0.5");
        ShadowSystemProperties.override("ro.config.miui_continuity_enable", "true");
        ShadowSystemProperties.override("persist.sys.miui_optimization", "true");
        ShadowSystemProperties.override("persist.sys.miui.pcmode", "1");
        ShadowSystemProperties.override("ro.config.miui_multi_window_switch_enable", "true");
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        ShadowSystemProperties.override("persist.sys.muiltdisplay_type", "2");
        ShadowSystemProperties.override("sys.haptic.motor", "linear");
        ShadowSystemProperties.override("sys.haptic.infinitelevel", "true");
        ShadowSystemProperties.override("persist.radio.ais_sim_lock", "100");
        ShadowSystemProperties.override("ro.config.support_split_activity", "true");
        // The device name goes through ShadowBuild rather than a system property.
        ShadowBuild.setDevice("zizhan");
        // The font path is made absolute from the working directory, so the file is found only
        // when the run starts at the project root.
        ShadowSystemProperties.override("ro.miui.ui.font.mi_font_path", new File("src/test/resources/MiSansVF.ttf").getAbsolutePath());
        // binderServices is Robolectric's private static map of published services. Removing from
        // its keySet removes the matching map entries in place.
        Map<String, ?> services = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        services.keySet().removeAll(TEST_SERVICES);
        // The call log is cleared before republishing, so each test's checks see only its own
        // turbosched calls.
        TURBO_SCHED.calls.clear();
        ShadowServiceManager.addBinderService("turbosched", ITurboSchedManager.class, TURBO_SCHED);
        Application application = RuntimeEnvironment.getApplication();
        // Replacing the shadow's static system field lets code that asks for system resources read
        // the project's resources.
        ReflectionHelpers.setStaticField(ShadowResources.class, "system", application.getResources());
        return application;
    }
}
