/*
 * Reports whether the customized-region system property equals one of two fixed codes. The
 * property is read once, when the class loads, so later changes to it are not seen.
 */
package android.util;

import android.os.CustomizedRegionStub;
import android.os.SystemProperties;

public class CustomizedRegionImpl implements CustomizedRegionStub {

    public static final String CUSTOMIZED_REGION = SystemProperties.get("ro.miui.customized.region");

    public static final String LM_CR = "lm_cr";

    public static final String MX_TELCEL = "mx_telcel";

    public boolean isLmClaro() {
        // The constant is the receiver of equals, so an empty property value returns false rather
        // than failing.
        return LM_CR.equals(CUSTOMIZED_REGION);
    }

    public boolean isMxTelcel() {
        return MX_TELCEL.equals(CUSTOMIZED_REGION);
    }
}
