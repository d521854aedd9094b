/*
 * A mutable holder for one int count, one int array and five float arrays, filled by the
 * constructor or the setters and read back through the getters. Nothing checks the arrays for null
 * or compares their lengths with the count; each key constant's text matches one field's name.
 */
package miui.security;

public class SvStatusData {
    public static final String KEY_BASE_BAND_CN0S = "key_basebandCn0s";
    public static final String KEY_CN0S = "key_cn0s";
    public static final String KEY_SV_AZIMUTHS = "key_svAzimuths";
    public static final String KEY_SV_CARRIER_FREQS = "key_svCarrierFreqs";
    public static final String KEY_SV_COUNT = "key_svcount";
    public static final String KEY_SV_ELEVATIONS = "key_svElevations";
    public static final String KEY_SV_ID_WITH_FLAGS = "key_svidWithFlags";
    private float[] basebandCn0s;
    private float[] cn0s;
    private float[] svAzimuths;
    private float[] svCarrierFreqs;
    private int svCount;
    private float[] svElevations;
    private int[] svidWithFlags;

    /**
     * Stores each array reference as given, with no copy, so later writes by the caller show
     * through the getters; svCount is kept apart from array lengths, so a count of 3 with arrays
     * of length 5 is accepted.
     */
    public SvStatusData(int svCount, int[] svidWithFlags, float[] cn0s, float[] svElevations, float[] svAzimuths, float[] svCarrierFreqs, float[] basebandCn0s) {
        this.svCount = svCount;
        this.svidWithFlags = svidWithFlags;
        this.cn0s = cn0s;
        this.svElevations = svElevations;
        this.svAzimuths = svAzimuths;
        this.svCarrierFreqs = svCarrierFreqs;
        this.basebandCn0s = basebandCn0s;
    }

    /**
     * Returns the stored array itself, as every array getter here does, so writes into it change
     * this object.
     */
    public float[] getBasebandCn0s() {
        return this.basebandCn0s;
    }

    public float[] getCn0s() {
        return this.cn0s;
    }

    public float[] getSvAzimuths() {
        return this.svAzimuths;
    }

    public float[] getSvCarrierFreqs() {
        return this.svCarrierFreqs;
    }

    public int getSvCount() {
        return this.svCount;
    }

    public float[] getSvElevations() {
        return this.svElevations;
    }

    public int[] getSvidWithFlags() {
        return this.svidWithFlags;
    }

    /**
     * Swaps the reference only; svCount and the other arrays are not adjusted to the new length.
     */
    public void setBasebandCn0s(float[] basebandCn0s) {
        this.basebandCn0s = basebandCn0s;
    }

    public void setCn0s(float[] cn0s) {
        this.cn0s = cn0s;
    }

    public void setSvAzimuths(float[] svAzimuths) {
        this.svAzimuths = svAzimuths;
    }

    public void setSvCarrierFreqs(float[] svCarrierFreqs) {
        this.svCarrierFreqs = svCarrierFreqs;
    }

    /**
     * Any int is accepted, including zero or negative values.
     */
    public void setSvCount(int svCount) {
        this.svCount = svCount;
    }

    public void setSvElevations(float[] svElevations) {
        this.svElevations = svElevations;
    }

    public void setSvidWithFlags(int[] svidWithFlags) {
        this.svidWithFlags = svidWithFlags;
    }
}
