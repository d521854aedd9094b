/*
 * Stand-in for the host framework's hook type android.view.animation.AnimationUtilsStub.
 */
package android.view.animation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.util.AttributeSet;

public interface AnimationUtilsStub {

    default BaseInterpolator getSpringInterpolator(Resources resources, Theme theme, AttributeSet paramAttributeSet) {
        return null;
    }

    default Animation getTranslateWithClipAnimation(Context paramContext, AttributeSet paramAttributeSet) {
        return null;
    }
}
