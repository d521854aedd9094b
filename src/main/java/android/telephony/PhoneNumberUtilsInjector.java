/*
 * Static helpers for phone-number handling. One appends a single character while separators are
 * being stripped; the other reads a CDMA setting from the system properties.
 */
package android.telephony;

import android.os.SystemProperties;

/**
 * Steps of Android's phone-number handling that the vendor's hooks take part in.
 */
public class PhoneNumberUtilsInjector {

    private PhoneNumberUtilsInjector() {
    }

    /**
     * One step of stripping separators: a digit is kept as its value, any other non-separator
     * character as is.
     */
    public static void appendNonSeparator(StringBuilder builder, char c, int off) {
        // Character.digit also accepts non-ASCII decimal digits, so a full-width '5' is appended
        // as the ASCII digit 5.
        int digit = Character.digit(c, 10);
        if (digit != -1) {
            builder.append(digit);
        } else if (PhoneNumberUtils.isNonSeparator(c)) {
            builder.append(c);
        }
    }

    public static String getCdmaTelephonyProperty(String key, String defValue) {
        // defValue comes back when the key is unset.
        return SystemProperties.get(key, defValue);
    }
}
