/*
 * Holds one package's size-compat aspect-ratio setting (package and app name, current ratio,
 * previous ratio and gravity) and carries it between processes as a Parcelable. writeToParcel and
 * the Parcel constructor must use the same field order, and CREATOR routes unmarshalling through
 * that constructor. setAspectRatio keeps the prior ratio, which getLastAspectRatio reports, and
 * getRatioStr turns the current ratio into a display label.
 */
package android.sizecompat;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Parcelable.Creator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AspectRatioInfo implements Parcelable {


    /**
     * Both this and UNDEFINED are -1, and getRatioStr gives any ratio of zero or below the
     * fullscreen label, so -1 reads as fullscreen there.
     */
    public static final float RATIO_UNDEFINED = -1f;

    public static final float UNDEFINED = -1f;
    public static final float RATIO_FULLSCREEN = 0.000f;
    /**
     * These are width/height rounded to float, e.g. 4/3 becomes 1.3333333f; getRatioStr compares
     * against these exact literals, so any other rounding falls through to the numeric string.
     */
    public static final float RATIO_4_TO_3 = 1.3333333f;
    public static final float RATIO_16_TO_9 = 1.7777778f;


    public static final int GRAVITY_CENTER = 17;
    public static final int GRAVITY_TOP = 48;
    public static final int GRAVITY_BOTTOM = 80;

    public static final int DEFAULT_GRAVITY = GRAVITY_CENTER;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, string, float, int, float, and the Parcel constructor reads in the
        // same order; adding a field means changing both.
        dest.writeString(mPkgName);
        dest.writeString(mApplicationName);
        dest.writeFloat(mAspectRatio);

        dest.writeInt(mGravity);
        dest.writeFloat(mLastAspectRatio);

    }

    public String mPkgName;
    public String mApplicationName;
    public float mAspectRatio;
    /**
     * This stays UNDEFINED until setAspectRatio, the copy constructor or a parcel sets it.
     */
    public float mLastAspectRatio = UNDEFINED;

    public float getLastAspectRatio() {
        // A stored 0 is reported as UNDEFINED, so after setAspectRatio on an object whose ratio
        // was 0, this returns -1.
        return mLastAspectRatio == 0.f ? UNDEFINED : mLastAspectRatio;
    }

    public int mGravity;

    public AspectRatioInfo() {
    }

    public AspectRatioInfo(Parcel in) {
        this.mPkgName = in.readString();
        this.mApplicationName = in.readString();
        this.mAspectRatio = in.readFloat();
        this.mGravity = in.readInt();
        this.mLastAspectRatio = in.readFloat();
    }


    /**
     * The application name becomes an empty string, and the gravity defaults to center through the
     * four-argument constructor.
     */
    public AspectRatioInfo(String pkg, float ratio) {
        this(pkg, "", ratio);
    }

    public AspectRatioInfo(String pkg, String name) {
        this(pkg, name, UNDEFINED);
    }

    public AspectRatioInfo(String pkg, String name, float ratio) {
        this(pkg, name, ratio, DEFAULT_GRAVITY);
    }

    /**
     * Unlike the other constructors, this one leaves mApplicationName null.
     */
    public AspectRatioInfo(String pkg, float ratio, int gravity) {
        this.mPkgName = pkg;
        this.mAspectRatio = ratio;
        this.mGravity = gravity;
    }

    public AspectRatioInfo(String pkg, String name, float ratio, int gravity) {
        this.mPkgName = pkg;
        this.mApplicationName = name;
        this.mAspectRatio = ratio;
        this.mGravity = gravity;
    }

    /**
     * Every field is copied, including the previous ratio.
     */
    public AspectRatioInfo(AspectRatioInfo info) {
        this.mPkgName = info.mPkgName;
        this.mApplicationName = info.mApplicationName;
        this.mAspectRatio = info.mAspectRatio;
        this.mGravity = info.mGravity;
        this.mLastAspectRatio = info.mLastAspectRatio;

    }

    public static boolean isGravityEffect(final int gravity) {
        // vertical gravity bits plus the horizontal-center bit
        return (gravity & 0x71) != 0;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }


    public String getRatioStr() {
        float ratio = this.mAspectRatio;
        // Zero and the negative UNDEFINED both reach this branch.
        if (ratio <= 0.000f) {
            return "全屏";
        }
        if (ratio == 1.3333333f) {
            return "4:3";
        }
        if (ratio == 1.7777778f) {
            return "16:9";
        }

        // Any other ratio, e.g. 2.0f, becomes "2.0".
        return String.valueOf(ratio);
    }

    public void setAspectRatio(final float ratio) {
        // The old ratio must be saved before it is overwritten, so that one setAspectRatio(x) call
        // leaves the previous value retrievable.
        mLastAspectRatio = mAspectRatio;
        mAspectRatio = ratio;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AspectGravity {
    }

    @Override
    public String toString() {
        return "AspectRatioInfo{" +
                "mPkgName='" + mPkgName + '\'' +
                "mApplicationName='" + mApplicationName + '\'' +
                ", mAspectRatio=" + mAspectRatio +
                ", mLastAspectRatio= " + mLastAspectRatio +
                ", mGravity=" + mGravity +
                '}';
    }

    public static final Creator<AspectRatioInfo> CREATOR = new Creator<AspectRatioInfo>() {

        @Override
        public AspectRatioInfo createFromParcel(Parcel source) {
            return new AspectRatioInfo(source);
        }

        @Override
        public AspectRatioInfo[] newArray(int size) {
            return new AspectRatioInfo[size];
        }
    };
}
