/*
 * Stand-in for the host framework's hook type android.os.BinderStub (the host's Binder calls
 * track for each new binder).
 */
package android.os;

public class BinderStub {

    public boolean isEnabled() {
        return false;
    }

    public void startTracking() {
    }

    public void stopTracking(boolean dump) {
    }

    public void dump(ParcelFileDescriptor descriptor) {
    }

    void track(Binder binder) {
    }
}
