/*
 * Stand-in for the host framework's hook type android.os.CustomizedRegionStub.
 */
package android.os;

public interface CustomizedRegionStub {

    default boolean isLmClaro() {
        return false;
    }

    default boolean isMxTelcel() {
        return false;
    }
}
