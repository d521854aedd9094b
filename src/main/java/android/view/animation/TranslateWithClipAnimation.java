/*
 * Slides a view horizontally while its clip rectangle widens or narrows between a strip two corner
 * radii wide and the full floating width. The XML constructor reads the floating width, height,
 * corner radius and interpolator attributes, and turns each size resource into pixels through
 * getDimensionPixel. updateValueIfNeed then derives the start and end clip rects and translations
 * from a host rect and scale. applyTransformation interpolates the clip rects and the translation
 * on every frame. The rect constructor instead takes all bounds and offsets directly and resolves
 * no sizes.
 */
package android.view.animation;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class TranslateWithClipAnimation extends Animation {
    /**
     * Every custom attribute is looked up in this namespace, so the XML must declare it with the
     * app's res-auto prefix.
     */
    private static final String NS_APP_RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private Context mContext;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Start and end clip bounds; applyTransformation interpolates each of the four edges
     * separately.
     */
    private final Rect mFromRect = new Rect();
    protected float mFromX = 0.0F;
    protected float mFromY = 0.0F;
    private int mFromTopValue;
    private int mFromBottomValue;
    private int mFromLeftValue;
    private int mFromRightValue;
    private Interpolator mInterpolator;
    private float mHeight;
    /**
     * Kept so updateValueIfNeed can resolve the same resources again with the width flag swapped.
     */
    private int mHeightResId;
    private float mWidth;
    private int mWidthResId;
    private float mCornerRadius;
    /**
     * Stays 1 unless a status-bar update sets it; only getCornerRadius reads it.
     */
    private float mScale = 1.0F;
    private final Rect mToRect = new Rect();
    private int mToTopValue;
    private int mToBottomValue;
    private int mToLeftValue;
    private int mToRightValue;
    protected float mToX = 0.0F;
    protected float mToY = 0.0F;

    /**
     * Bounds are copied edge by edge into this object's own rects. No sizes, corner radius or
     * interpolator are set here, so the size and radius getters return 0.
     */
    public TranslateWithClipAnimation(Rect fromBounds, Rect toBounds, float fromx, float tox, float fromy, float toy) {
        mFromRect.left = fromBounds.left;
        mFromRect.top = fromBounds.top;
        mFromRect.right = fromBounds.right;
        mFromRect.bottom = fromBounds.bottom;
        mToRect.left = toBounds.left;
        mToRect.top = toBounds.top;
        mToRect.right = toBounds.right;
        mToRect.bottom = toBounds.bottom;
        mFromX = fromx;
        mToX = tox;
        mFromY = fromy;
        mToY = toy;
    }

    public TranslateWithClipAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The width, height and radius attributes must be present and hold a reference such as
        // "@2131165300". substring(1) drops the leading character before parseInt, and any other
        // form throws while parsing.
        String widthStr = attrs.getAttributeValue(NS_APP_RES_AUTO, "floatingWidth");
        String heightStr = attrs.getAttributeValue(NS_APP_RES_AUTO, "floatingHeight");
        // When the attribute is absent, auto DPI defaults to true.
        boolean isAutoDpi = attrs.getAttributeBooleanValue(NS_APP_RES_AUTO, "isAutoDpi", true);
        int screenDpi = DensityUtil.getPPIOfDevice(mContext);
        mDisplayMetrics = DensityUtil.getDensity(mContext, screenDpi, isAutoDpi);
        mWidthResId = Integer.parseInt(widthStr.substring(1));
        mHeightResId = Integer.parseInt(heightStr.substring(1));
        mWidth =  getDimensionPixel(mContext, mWidthResId, mDisplayMetrics, true);
        mHeight =  getDimensionPixel(mContext, mHeightResId, mDisplayMetrics, false);

        String interpolatorName = attrs.getAttributeValue(NS_APP_RES_AUTO, "interpolatorName");
        // Both default to 0 when absent; damping also serves as the factor or cycle count for the
        // non-spring interpolators.
        final float damping = attrs.getAttributeFloatValue(NS_APP_RES_AUTO, "damping", 0.0f);
        final float response = attrs.getAttributeFloatValue(NS_APP_RES_AUTO, "response", 0.0f);
        // A null result leaves the interpolator that Animation already holds.
        mInterpolator = getInterpolatorByName(interpolatorName, damping, response);
        if (mInterpolator != null) {
            setInterpolator(mInterpolator);
        }

        String cornerRadiusStr = attrs.getAttributeValue(NS_APP_RES_AUTO, "roundCornerRadius");
        int cornerRadiusPixel = Integer.parseInt(cornerRadiusStr.substring(1));
        // The radius resolves with isWidth false, so a fraction radius is taken against the screen
        // height.
        mCornerRadius = getDimensionPixel(mContext, cornerRadiusPixel, mDisplayMetrics,false);
    }

    /**
     * Returns null when the context yields no WindowManager, and callers treat that case as a size
     * of 0.
     */
    private Display getDisplay(Context context) {
        Display display = null;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
        return display;
    }

    /**
     * Names must match exactly and are case-sensitive; a null, empty or unknown name returns null.
     */
    private Interpolator getInterpolatorByName(String interpolatorName, float damping, float response) {
        Interpolator result = null;
        if (!TextUtils.isEmpty(interpolatorName)) {
            if (interpolatorName.equals("springInterpolator")) {
                result = new SpringInterpolator(damping, response);
            } else if (interpolatorName.equals("linearInterpolator")) {
                result = new LinearInterpolator();
            } else if (interpolatorName.equals("accelerateInterpolator")) {
                result = new AccelerateInterpolator();
            } else if (interpolatorName.equals("decelerateInterpolator")) {
                result = new DecelerateInterpolator(damping);
            } else if (interpolatorName.equals("accelerateDecelerateInterpolator")) {
                result = new AccelerateDecelerateInterpolator();
            } else if (interpolatorName.equals("cycleInterpolator")) {
                result = new CycleInterpolator(damping);
            } else if (interpolatorName.equals("anticipateInterpolator")) {
                result = new AnticipateInterpolator(damping);
            } else if (interpolatorName.equals("overshootInterpolator")) {
                result = new OvershootInterpolator(damping);
            } else if (interpolatorName.equals("anticipateOvershootInterpolator")) {
                result = new AnticipateOvershootInterpolator(damping);
            } else if (interpolatorName.equals("bounceInterpolator")) {
                result = new BounceInterpolator();
            }
        }
        return result;
    }

    private int getRealHeight(Context context) {
        Display display = getDisplay(context);
        if (display == null) return 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size without subtracting system bars.
        display.getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private int getRealWidth(Context context) {
        Display display = getDisplay(context);
        if (display == null) return 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Each edge moves linearly: a left edge going from 100 to 300 at interpolatedTime 0.25
        // gives 100 + 200 * 0.25 = 150.
        float startLeft = mFromRect.left + (mToRect.left - mFromRect.left) * interpolatedTime;
        float startTop = mFromRect.top + (mToRect.top - mFromRect.top) * interpolatedTime;
        float startRight = mFromRect.right + (mToRect.right - mFromRect.right) * interpolatedTime;
        float startBottom = mFromRect.bottom + (mToRect.bottom - mFromRect.bottom) * interpolatedTime;

        float x = mFromX;
        float y = mFromY;
        if (mFromX != mToX) {
            x = mFromX + (mToX - mFromX) * interpolatedTime;
        }
        if (mFromY != mToY) {
            y = mFromY + (mToY - mFromY) * interpolatedTime;
        }
        // setTranslate replaces any earlier matrix content rather than adding to it.
        t.getMatrix().setTranslate(x, y);

        // The edges are truncated before subtracting, so left 10.7 and right 10.2 give 10 - 10 = 0
        // and the frame is made fully transparent. Before updateValueIfNeed runs, both rects are
        // empty and every frame hits this case.
        int widthDest = (int)startRight - (int)startLeft;
        if (widthDest <= 0) {
            t.setAlpha(0.0f);
        }
        t.setClipRect((int)startLeft, (int)startTop, (int)startRight, (int)startBottom);
    }

    public float getCornerRadius() {
        return mCornerRadius * mScale;
    }

    /**
     * Resolves references, then branches on the value type. A dimension is converted with the
     * supplied metrics rather than the resources' own, and a float is truncated. A fraction uses
     * the real screen width or height as both its base and parent base, so 50% of a 1080-pixel
     * width gives 540. Any other type returns 0.
     */
    public int getDimensionPixel(Context context, int resId, DisplayMetrics metrics, boolean isWidth) {
        TypedValue typedValue = new TypedValue();
        Resources resources = context.getResources();
        resources.getValue(resId, typedValue, true);
        if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            return (int) typedValue.getDimension(metrics);
        }
        if (typedValue.type == TypedValue.TYPE_FLOAT) {
            return (int) typedValue.getFloat();
        }
        if (typedValue.type == TypedValue.TYPE_FRACTION) {
            if (isWidth)
                return (int)typedValue.getFraction(getRealWidth(context), getRealWidth(context));
            return (int)typedValue.getFraction(getRealHeight(context), getRealHeight(context));
        }
        return 0;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getWidth() {
        return mWidth;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // Only delegates; the clip rects depend on updateValueIfNeed, not on the sizes passed
        // here.
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * Must run before the animation starts, because it is the only place the XML-built instance
     * gets non-empty clip rects.
     */
    public void updateValueIfNeed(boolean updateFrom, Rect rect, float scale, boolean isStatusBar) {
        // fixed upward offset of the clip rect
        int statusHeight = isStatusBar ? 22 : 0;

        // A landscape-shaped rect in portrait re-resolves the sizes with the width flag swapped,
        // so fraction values use the other screen axis. Any other update resolves them as usual.
        if (isStatusBar && rect.width() > rect.height() &&
                mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWidth = (int)getDimensionPixel(mContext, mWidthResId, mDisplayMetrics, false);
            mHeight = (int)getDimensionPixel(mContext, mHeightResId, mDisplayMetrics, true);
        } else {
            mWidth = (int)getDimensionPixel(mContext, mWidthResId, mDisplayMetrics, true);
            mHeight = (int)getDimensionPixel(mContext, mHeightResId, mDisplayMetrics, false);
        }

        // Only status-bar updates keep the scale for the corner radius, but the geometry below
        // multiplies by scale in both cases.
        mScale = isStatusBar ? scale : 1.0F;

        // Expanding case. The clip starts 2r wide, shifted right by mWidth - 2r, and ends at full
        // width with no shift. Example: rect 1000x600, width 400, height 200, r 20, scale 1, no
        // status bar. This gives fromX 360, left (1000 - 400) / 2 = 300, top 200, from right 340,
        // to right 700 and bottom 400.
        if (updateFrom) {
            mFromX = (mWidth - mCornerRadius * 2.0F) * scale;
            mFromY = 0.0F;
            mToX = 0.0F;
            mToY = 0.0F;

            mFromLeftValue = (int)((rect.width() - mWidth) * scale / 2.0F);
            mFromTopValue = (int)((rect.height() - mHeight) * scale / 2.0F) - statusHeight;
            mFromRightValue = (int)(mFromLeftValue + mCornerRadius * 2.0F * scale);
            mFromBottomValue = (int)(mFromTopValue + mHeight * scale);

            mToLeftValue = mFromLeftValue;
            mToTopValue = mFromTopValue;
            mToRightValue = (int)(mFromLeftValue + mWidth * scale);
            mToBottomValue = mFromBottomValue;
        } else {
            mFromX = 0.0F;
            mFromY = 0.0F;
            mToX = (mWidth - mCornerRadius * 2.0F) * scale;
            mToY = 0.0F;

            mToLeftValue = (int)((rect.width() - mWidth) * scale / 2.0F);
            mToTopValue = (int)((rect.height() - mHeight) * scale / 2.0F) - statusHeight;
            mToRightValue = (int)(mToLeftValue + mCornerRadius * 2.0F * scale);
            mToBottomValue = (int)(mToTopValue + mHeight * scale);

            mFromLeftValue = mToLeftValue;
            mFromTopValue = mToTopValue;
            mFromRightValue = (int)(mToLeftValue + mWidth * scale);
            mFromBottomValue = mToBottomValue;
        }
        // The rects are set here; initialize keeps them.
        mFromRect.set(mFromLeftValue, mFromTopValue, mFromRightValue, mFromBottomValue);
        mToRect.set(mToLeftValue, mToTopValue, mToRightValue, mToBottomValue);
    }
}
