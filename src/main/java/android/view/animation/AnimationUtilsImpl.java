/*
 * Implements AnimationUtilsStub by building two animation objects from inflation inputs. A
 * SpringInterpolator is built from resources, theme and attributes, and a
 * TranslateWithClipAnimation from a context and attributes. Each call returns a new instance.
 */
package android.view.animation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.util.AttributeSet;

public class AnimationUtilsImpl implements AnimationUtilsStub {

    private static final String TAG = "AnimationUtils";

    public BaseInterpolator getSpringInterpolator(Resources resources, Theme theme, AttributeSet paramAttributeSet) {
        BaseInterpolator result = new SpringInterpolator(resources, theme, paramAttributeSet);
        return result;
    }

    public Animation getTranslateWithClipAnimation(final Context paramContext, final AttributeSet paramAttributeSet) {
        return new TranslateWithClipAnimation(paramContext, paramAttributeSet);
    }
}
