package miui.telephony;

/**
 * Network addresses as logs may show them.
 */
public class TelephonyUtils {

    private TelephonyUtils() {
    }

    /**
     * The address with every digit masked as 'x'; "" for null.
     */
    public static String piiIP(String address) {
        return address == null ? "" : address.replaceAll("[0-9]", "x");
    }
}
