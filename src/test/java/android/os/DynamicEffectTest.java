/*
 * Tests DynamicEffect. One test parses JSON haptic patterns into primitive effects and curves,
 * encodes them to an int array and round-trips them through a Parcel. Another covers the two JSON
 * layouts create accepts and the null returned for bad input. The last checks that equal
 * builder-made effects have equal hash codes.
 */
package android.os;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DynamicEffectTest {
    private static final String TRANSIENT =
            "{\"Pattern\":[{\"Event\":{\"Type\":\"transient\",\"RelativeTime\":10,\"Parameters\":{\"Intensity\":50,\"Frequency\":60}}}]}";

    @Test
    public void richPatternEncodesAndCrossesAParcel() {
        DynamicEffect effect = DynamicEffect.create(TRANSIENT);
        // mLoop and mInterval are set directly on the fields. They are expected to survive the
        // Parcel round trip below.
        effect.mLoop = 2;
        effect.mInterval = 30;
        // The first entry equals the array's length of 12. The transient's RelativeTime 10,
        // Intensity 50 and Frequency 60 appear later, in that order.
        int[] codes = {12, 1, 100, 50, 0, 1, 0, 10, 50, 60, -1, 0};
        assertArrayEquals(codes, effect.encapsulate());

        Parcel parcel = Parcel.obtain();
        effect.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The copy read back through CREATOR must encode to the same array as the original.
        DynamicEffect back = DynamicEffect.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertArrayEquals(codes, back.encapsulate());
        assertEquals(2, back.mLoop);
        assertEquals(30, back.mInterval);
    }

    @Test
    public void patternParsingRules() {
        // Only one primitive is expected although the pattern has two events, so the transient at
        // RelativeTime 60000 is dropped. The continuous event's single curve point yields two
        // curves: Intensity 0.5 comes back as 50, and Frequency 10 stays 10.
        DynamicEffect continuous = DynamicEffect.create("{\"Pattern\":["
                + "{\"Event\":{\"Type\":\"continuous\",\"RelativeTime\":0,\"Duration\":100,\"Parameters\":{\"Intensity\":80,"
                + "\"Frequency\":40,\"Curve\":[{\"Time\":0,\"Intensity\":0.5,\"Frequency\":10}]}}},"
                + "{\"Event\":{\"Type\":\"transient\",\"RelativeTime\":60000,\"Parameters\":{\"Intensity\":50,\"Frequency\":60}}}]}");
        assertEquals(1, continuous.mEffects.size());
        DynamicEffect.PrimitiveEffect first = continuous.mEffects.get(0);
        assertEquals(2, first.mCurves.size());
        assertEquals(Arrays.asList(50), first.mCurves.get(0).mValues);
        assertEquals(Arrays.asList(10), first.mCurves.get(1).mValues);

        // This layout gives times in seconds with attack, release and sustain parameters. Time 0.5
        // becomes 500 ms. The curve timings 0, 100, 1000, 1200 follow from attack 0.1 s, a sustain
        // to EventDuration 1 s and a 0.2 s release, which gives the expected duration of 1200.
        String sustained = "[{\"Event\":{\"Time\":0.5,\"EventType\":\"HapticContinuous\",\"EventDuration\":1,"
                + "\"EventParameters\":[{\"ParameterID\":\"HapticIntensity\",\"ParameterValue\":0.8},"
                + "{\"ParameterID\":\"AttackTime\",\"ParameterValue\":0.1},{\"ParameterID\":\"ReleaseTime\",\"ParameterValue\":0.2},"
                + "{\"ParameterID\":\"Sustained\",\"ParameterValue\":1}]}}]";
        DynamicEffect seconds = DynamicEffect.create(sustained, 0.5f);
        assertEquals(500, seconds.mEffects.get(0).mRelativeTime);
        assertEquals(1200, seconds.mEffects.get(0).mDuration);
        assertEquals(Arrays.asList(0, 100, 1000, 1200), seconds.mEffects.get(0).mCurves.get(0).mTimings);
        assertEquals(Arrays.asList(50), seconds.mGlobalCurve.get(seconds.mGlobalCurve.size() - 1).mValues);
        // Unparseable text returns null rather than throwing.
        assertNull(DynamicEffect.create("not json", 1f));
    }

    @Test
    public void equalEffectsHashEqually() {
        // a and b are built separately from identical calls. equals and hashCode must agree, or
        // the HashSet lookup of b would fail.
        DynamicEffect a = DynamicEffect.create()
                .addPrimitive(0f, DynamicEffect.createContinuous(0.5f, 0.5f, 0.1f)
                        .addParameter(DynamicEffect.createParameter(0, new float[] {0f}, new float[] {1f})));
        DynamicEffect b = DynamicEffect.create()
                .addPrimitive(0f, DynamicEffect.createContinuous(0.5f, 0.5f, 0.1f)
                        .addParameter(DynamicEffect.createParameter(0, new float[] {0f}, new float[] {1f})));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        Set<DynamicEffect> set = new HashSet<>();
        set.add(a);
        assertTrue(set.contains(b));
    }
}
