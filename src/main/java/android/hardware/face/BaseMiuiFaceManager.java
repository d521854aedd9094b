package android.hardware.face;

/**
 * The type under which the face manager is registered.
 */
public abstract class BaseMiuiFaceManager {
}
