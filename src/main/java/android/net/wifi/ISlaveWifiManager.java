/*
 * Binder interface for the secondary Wi-Fi service, with no calls of its own. asInterface returns
 * the in-process Stub when the binder's local interface matches the descriptor, wraps any other
 * binder in a Proxy, and maps null to null. Default is a placeholder whose binder is null.
 */
package android.net.wifi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISlaveWifiManager extends IInterface {
    String DESCRIPTOR = "android.net.wifi.ISlaveWifiManager";

    public static class Default implements ISlaveWifiManager {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements ISlaveWifiManager {

        public Stub() {
            attachInterface(this, ISlaveWifiManager.DESCRIPTOR);
        }

        public static ISlaveWifiManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ISlaveWifiManager.DESCRIPTOR);
            // Same-process callers get the Stub itself, so calls run directly without parcels.
            if (iin != null && (iin instanceof ISlaveWifiManager)) {
                return (ISlaveWifiManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                // Answers the descriptor query that the framework sends with
                // INTERFACE_TRANSACTION; other codes get Binder's default behaviour, which returns
                // false when a code is unknown.
                reply.writeString(ISlaveWifiManager.DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISlaveWifiManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ISlaveWifiManager.DESCRIPTOR;
            }
        }
    }
}
