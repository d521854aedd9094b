/*
 * An interpolator that returns the closed-form step response of a spring. It picks the
 * underdamped, critically damped or overdamped formula from the damping ratio. The parameters come
 * from the constructor or from XML attributes in the app's res-auto namespace.
 */
package android.view.animation;

import android.content.res.Resources;
import android.util.AttributeSet;

/**
 * The step response of a damped spring, from 0 to 1. The input is read as time in seconds;
 * damping is the damping ratio and response the period of the undamped spring.
 */
public class SpringInterpolator extends BaseInterpolator {
    private static final String NS_APP_RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final float mDamping;
    private final float mResponse;

    public SpringInterpolator(float damping, float response) {
        mDamping = damping;
        mResponse = response;
    }

    public SpringInterpolator(Resources res, Resources.Theme theme, AttributeSet attrs) {
        // Each attribute is read from the res-auto namespace and falls back to 0 when it is
        // absent.
        this(attrs.getAttributeFloatValue(NS_APP_RES_AUTO, "damping", 0.0f),
                attrs.getAttributeFloatValue(NS_APP_RES_AUTO, "response", 0.0f));
    }

    @Override
    public float getInterpolation(float t) {
        // Angular frequency comes from the period: a response of 0.5 s gives omega of about 12.57
        // rad/s.
        double omega = 2 * Math.PI / mResponse;
        double zeta = mDamping;
        if (zeta < 1) {
            // Damped frequency. For example, zeta 0.5 with omega 12.57 gives about 10.88 rad/s,
            // and the output overshoots 1 before settling.
            double omegaD = omega * Math.sqrt(1 - zeta * zeta);
            return (float) (1 - Math.exp(-zeta * omega * t)
                    * (Math.cos(omegaD * t) + zeta * omega / omegaD * Math.sin(omegaD * t)));
        }
        // Only exact equality selects the critically damped form, which rises to 1 with no
        // oscillation.
        if (zeta == 1) {
            return (float) (1 - Math.exp(-omega * t) * (1 + omega * t));
        }
        // Two real negative roots of the characteristic equation. The result is 0 at t = 0 and
        // rises toward 1 without overshoot.
        double root = Math.sqrt(zeta * zeta - 1);
        double r1 = -omega * (zeta - root);
        double r2 = -omega * (zeta + root);
        return (float) (1 + (r2 * Math.exp(r1 * t) - r1 * Math.exp(r2 * t)) / (r1 - r2));
    }
}
