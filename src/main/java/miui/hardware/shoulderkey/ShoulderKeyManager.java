package miui.hardware.shoulderkey;

/**
 * The app-side handle on the shoulder keys; it needs no service to be made.
 */
public class ShoulderKeyManager {
}
