/*
 * Scales scroll friction by the persist.sys.view.ScrollFrictionFactor property, read once at class
 * load with "1.0" as its default.
 */
package android.view;

import android.os.SystemProperties;
import android.util.Slog;

public class ViewScrollStubImpl implements ViewScrollStub {

    private static final String SCROLL_FRICTION_FACTOR = SystemProperties.get("persist.sys.view.ScrollFrictionFactor", "1.0");

    public static final String TAG = "ViewScrollStubImpl";

    private float mScrollFrictionRes;
    private boolean mScrollFlag = false;

    /**
     * Only the first call computes the result; later calls return the cached value whatever
     * friction they pass, e.g. 0.015 with factor 1.5 gives 0.0225 from then on.
     */
    public float scrollFrictionInit(float scrollFriction) {
        if (!mScrollFlag) {
            mScrollFrictionRes = scrollFriction * Float.parseFloat(SCROLL_FRICTION_FACTOR);
            Slog.d(TAG, "the value of mScrollFrictionRes is: "+ mScrollFrictionRes);
            mScrollFlag = true;
        }
        return mScrollFrictionRes;
    }
}
