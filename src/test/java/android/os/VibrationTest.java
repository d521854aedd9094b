/*
 * Tests the vibration stubs. VibratorStub overlays short one-shot steps from listed packages with
 * predefined effects and builds an id-and-scale reason string. VibrationEffectStub maps ringtone
 * URIs, read directly or through the settings provider, to predefined effects. The haptic feedback
 * utility plays a mesh effect, honours or bypasses the user's haptic setting, and falls back to a
 * plain one-shot. Static feature flags are flipped by reflection and restored after each test.
 */
package android.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.miui.R;
import android.net.Uri;
import android.os.vibrator.StepSegment;
import android.provider.Settings;
import android.util.HapticFeedbackUtilStub;
import android.util.MiuiHapticFeedbackUtil;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VibrationTest {
    private Application mApp;
    private String mListedPackage;

    /** A settings provider whose every row points at the first mapped ringtone. */
    public static class RingtoneSettings extends ContentProvider {
        /**
         * Static, so the test sets it before registering the provider. Every query returns one row
         * whose value column holds it, whatever the URI or selection.
         */
        static String sValue;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            cursor.addRow(new Object[] {sValue});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        mApp = HostSetup.boot();
        // The first package of the overlay list, used wherever a listed caller is needed.
        mListedPackage = Resources.getSystem().getStringArray(R.array.vibration_effect_overlay_packages)[0];
    }

    @After
    public void tearDown() {
        // Tests below turn these flags off by reflection. They are set back to true so later tests
        // see them on.
        ReflectionHelpers.setStaticField(VibratorStubImpl.class, "LINEAR_MOTOR", true);
        ReflectionHelpers.setStaticField(VibratorStubImpl.class, "INFINITE_LEVEL", true);
        ReflectionHelpers.setStaticField(VibrationEffectStubImpl.class, "SUPPORT_EXT_ID", true);
    }

    private static StepSegment step(long ms, int amplitude) {
        // Builds a one-shot of the given length and amplitude and lets the stub turn it into a
        // step segment.
        return MiuiStubRegistry.get(VibratorStub.class).obtainStepSegment(VibrationEffect.createOneShot(ms, amplitude));
    }

    @Test
    public void shortStepsAreOverlaidWithPredefinedEffects() {
        VibratorStub s = MiuiStubRegistry.get(VibratorStub.class);
        StepSegment step = step(20, VibrationEffect.DEFAULT_AMPLITUDE);
        assertTrue(s.overlayByMiui(step, mListedPackage));
        assertEquals(VibrationEffect.createPredefined(3), s.obtainOverlayVibrationEffect(step));
        // For a 20 ms step at default amplitude the reason is expected to be the effect id 3
        // followed by scale 1.0.
        assertEquals("3,1.0", s.obtainVibrationReason(step));
    }

    @Test
    public void overlayRules() {
        VibratorStub s = MiuiStubRegistry.newInstance(VibratorStub.class);
        int[] ms = {10, 20, 30, 40, 50};
        int[] ids = {8, 3, 9, 0, 6};
        for (int i = 0; i < ms.length; i++) {
            // Lengths 10 to 50 ms map to ids 8, 3, 9, 0 and 6 in turn.
            assertEquals(VibrationEffect.createPredefined(ids[i]), s.obtainOverlayVibrationEffect(step(ms[i], 255)));
        }
        assertFalse(s.overlayByMiui(step(20, 255), "com.example.unlisted"));
        // An unlisted package, a 56 ms step and a zero-length step are all left alone.
        assertFalse(s.overlayByMiui(step(56, 255), mListedPackage));
        assertFalse(s.overlayByMiui(new StepSegment(1f, 0, 0), mListedPackage));
        // Amplitude 1 gives scale 0.375 in the reason, against 1.0 at default amplitude.
        assertEquals("3,0.375", s.obtainVibrationReason(step(20, 1)));
        // A predefined click has no step segment, so null is returned.
        assertNull(s.obtainStepSegment(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)));
        ReflectionHelpers.setStaticField(VibratorStubImpl.class, "INFINITE_LEVEL", false);
        // With INFINITE_LEVEL off no reason is built, and with LINEAR_MOTOR off the overlay is
        // refused.
        assertNull(s.obtainVibrationReason(step(20, 255)));
        ReflectionHelpers.setStaticField(VibratorStubImpl.class, "LINEAR_MOTOR", false);
        assertFalse(s.overlayByMiui(step(20, 255), mListedPackage));
    }

    @Test
    public void ringtonesMapToEffects() {
        // Each map entry is a URI and an effect id separated by a bar. The first entry gives both
        // the input and the expected effect.
        String[] entry = mApp.getResources().getStringArray(R.array.config_ringtoneEffectMap)[0].split("\\|");
        VibrationEffectStub stub = MiuiStubRegistry.get(VibrationEffectStub.class);
        VibrationEffect expected = VibrationEffect.createPredefined(Integer.parseInt(entry[1]));
        assertEquals(expected, stub.get(Uri.parse(entry[0]), mApp));

        RingtoneSettings.sValue = entry[0];
        // Registers the fake provider under the settings authority. The ringtone settings URI then
        // resolves to the mapped URI stored in sValue, and from there to the same effect.
        Robolectric.setupContentProvider(RingtoneSettings.class, "settings");
        assertEquals(expected, stub.get(Uri.parse("content://settings/system/ringtone"), mApp));
        assertNull(stub.get(Uri.parse("content://media/internal/audio/media/999"), mApp));
        ReflectionHelpers.setStaticField(VibrationEffectStubImpl.class, "SUPPORT_EXT_ID", false);
        // An unmapped media URI gives null. With SUPPORT_EXT_ID off even the mapped URI does.
        assertNull(stub.get(Uri.parse(entry[0]), mApp));
    }

    @Test
    public void lightTickPlaysTheMeshEffect() {
        MiuiHapticFeedbackUtil.doVibrate(mApp);
        // Reads the segments ShadowVibrator last played and compares them with those of predefined
        // effect 5.
        List<?> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        assertEquals(((VibrationEffect.Composed) VibrationEffect.createPredefined(5)).getSegments(), segments);
    }

    @Test
    public void lightTickFallbacksAndTheUserSetting() {
        Vibrator vibrator = mApp.getSystemService(Vibrator.class);
        Settings.System.putInt(mApp.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        HapticFeedbackUtilStub haptic = HapticFeedbackUtilStub.getInstance();
        // With the user setting at 0, the call whose last argument is false plays nothing and
        // returns false. The same call with true plays anyway.
        assertFalse(haptic.performHapticFeedback(mApp, true, MiuiHapticFeedbackUtil.FLAG_MIUI_HAPTIC_MESH_NORMAL, false));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(haptic.performHapticFeedback(mApp, true, MiuiHapticFeedbackUtil.FLAG_MIUI_HAPTIC_MESH_NORMAL, true));
        assertTrue(shadowOf(vibrator).isVibrating());

        ShadowSystemProperties.override("sys.haptic.motor", "");
        MiuiHapticFeedbackUtil.doVibrate(mApp);
        // With sys.haptic.motor empty, doVibrate falls back to a one-shot of 4 ms.
        assertEquals(4, shadowOf(vibrator).getMilliseconds());
    }
}
