/*
 * Binder interface for the extra Wi-Fi service that declares no calls. Stub.asInterface yields the
 * local Stub for an in-process binder, a Proxy for a remote one and null for null. The Stub
 * replies only to the descriptor query, and Default reports a null binder.
 */
package android.net.wifi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiuiWifiManager extends IInterface {
    String DESCRIPTOR = "android.net.wifi.IMiuiWifiManager";

    public static class Default implements IMiuiWifiManager {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IMiuiWifiManager {

        public Stub() {
            attachInterface(this, IMiuiWifiManager.DESCRIPTOR);
        }

        public static IMiuiWifiManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMiuiWifiManager.DESCRIPTOR);
            // The instanceof test guards against a local object registered under this descriptor
            // that is of another type; such a binder falls through to a Proxy.
            if (iin != null && (iin instanceof IMiuiWifiManager)) {
                return (IMiuiWifiManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the framework's descriptor query is answered here; Binder's default handling
            // takes every other code and returns false for unknown ones.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(IMiuiWifiManager.DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMiuiWifiManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMiuiWifiManager.DESCRIPTOR;
            }
        }
    }
}
