/*
 * Masks phone numbers for logs by replacing each ASCII digit, so "+1 555-0100" logs as "+x
 * xxx-xxxx".
 */
package miui.telephony;

/**
 * Phone numbers as logs may show them.
 */
public class PhoneNumberUtils {

    private PhoneNumberUtils() {
    }

    /**
     * The number with every digit masked as 'x'; "" for null.
     */
    public static String toLogSafePhoneNumber(String number) {
        return number == null ? "" : number.replaceAll("[0-9]", "x");
    }
}
