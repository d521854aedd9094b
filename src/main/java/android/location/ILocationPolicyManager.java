/*
 * Binder interface for the location policy service with no calls beyond asBinder. asInterface
 * turns a binder into the in-process Stub when queryLocalInterface finds one and into a Proxy
 * otherwise; a null binder gives null. Default stands in with a null binder, and the Stub only
 * answers the descriptor query.
 */
package android.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocationPolicyManager extends IInterface {
    String DESCRIPTOR = "android.location.ILocationPolicyManager";

    public static class Default implements ILocationPolicyManager {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements ILocationPolicyManager {

        public Stub() {
            attachInterface(this, ILocationPolicyManager.DESCRIPTOR);
        }

        public static ILocationPolicyManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ILocationPolicyManager.DESCRIPTOR);
            // A local Stub was registered under this descriptor by attachInterface in its
            // constructor, so it is returned directly.
            if (iin != null && (iin instanceof ILocationPolicyManager)) {
                return (ILocationPolicyManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Replies to the framework's descriptor query with this interface's name; all other
            // codes go to Binder's default handling, which returns false for unknown codes.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(ILocationPolicyManager.DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILocationPolicyManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ILocationPolicyManager.DESCRIPTOR;
            }
        }
    }
}
