/*
 * Checks two animation hooks. A spring interpolator is built from XML attributes and has its
 * overshoot and final value measured. A translate-with-clip animation has its clip, translation
 * and alpha sampled at fixed times. The XML is parsed inline with namespace processing so that
 * damping 0.5 and response 0.4 reach the hook as res-auto attributes.
 */
package android.view.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Xml;

import com.miui.base.HostSetup;
import com.miui.base.MiuiStubRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class AnimationHooksTest {

    @Test
    public void springInterpolatorFromXml() throws Exception {
        Application app = HostSetup.boot();
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader("<springInterpolator xmlns:app=\"http://schemas.android.com/apk/res-auto\""
                + " app:damping=\"0.5\" app:response=\"0.4\"/>"));
        // next moves to the start tag, and asAttributeSet reads the attributes of the current tag.
        parser.next();
        AttributeSet attrs = Xml.asAttributeSet(parser);
        BaseInterpolator spring = MiuiStubRegistry.get(AnimationUtilsStub.class)
                .getSpringInterpolator(app.getResources(), app.getTheme(), attrs);
        assertEquals(0f, spring.getInterpolation(0f), 1e-6f);
        // At damping 0.5 the curve overshoots above 1 at 0.23 and settles to within 0.01 of 1 at
        // the end.
        assertTrue(spring.getInterpolation(0.23f) > 1f);
        assertEquals(1f, spring.getInterpolation(1f), 0.01f);

        SpringInterpolator critical = new SpringInterpolator(1f, 0.4f);
        // At damping 1 the value never exceeds 1 anywhere from 0 to 2 in steps of 0.01.
        for (float t = 0; t <= 2f; t += 0.01f) {
            assertTrue(critical.getInterpolation(t) <= 1f);
        }
    }

    @Test
    public void clipWidensAsTheContentSlides() {
        Transformation frame = new Transformation();
        TranslateWithClipAnimation animation = new TranslateWithClipAnimation(
                new Rect(0, 0, 10, 10), new Rect(0, 0, 100, 10), 50, 0, 0, 0);
        animation.setDuration(100);
        animation.setInterpolator(new LinearInterpolator());
        animation.initialize(100, 10, 100, 10);
        animation.setStartTime(0);
        animation.getTransformation(50, frame);
        // Halfway through, with linear timing, the clip width is 10 + (100 - 10) * 0.5 = 55.
        assertEquals(new Rect(0, 0, 55, 10), frame.getClipRect());
        float[] values = new float[9];
        frame.getMatrix().getValues(values);
        // Matrix index 2 is the x translation, half of 50, so 25.
        assertEquals(25f, values[2], 1e-4f);
        assertEquals(1f, frame.getAlpha(), 0f);

        TranslateWithClipAnimation empty = new TranslateWithClipAnimation(
                new Rect(0, 0, 0, 10), new Rect(0, 0, 100, 10), 50, 0, 0, 0);
        empty.setDuration(100);
        empty.initialize(100, 10, 100, 10);
        empty.setStartTime(0);
        Transformation start = new Transformation();
        empty.getTransformation(0, start);
        // A clip that starts at zero width gives alpha 0 at the first frame, unlike alpha 1
        // halfway through the first animation.
        assertEquals(0f, start.getAlpha(), 0f);
    }
}
