/*
 * Stand-in for the host's JNI bridge to the /dev/metis boost driver. The driver node is absent
 * here, so every call fails as it does on a device without it.
 */
package android.os;

public class NativeTurboSchedManager {

    public static int nativeOpenDevice(String path) {
        return -1;
    }

    public static int nativeIoctlDevice(int fd, int cmd) {
        return -1;
    }

    public static int nativeCloseDevice(int fd) {
        return -1;
    }
}
