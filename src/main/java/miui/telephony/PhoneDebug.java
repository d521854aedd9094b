/*
 * Holds one mutable debug switch that is false unless code sets it; the class can't be
 * instantiated.
 */
package miui.telephony;

/**
 * Telephony debug switches.
 */
public class PhoneDebug {
    /** Verbose logging, private details included. */
    public static boolean VDBG = false;

    private PhoneDebug() {
    }
}
