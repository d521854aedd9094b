/*
 * Binder plumbing for a car service interface that declares no calls of its own. asInterface
 * returns the in-process object when the binder was created here and otherwise wraps the remote
 * binder in a Proxy. The Stub answers only the interface-descriptor query and passes every other
 * code to Binder. Default implements the interface with no binder behind it.
 */
package miui.car;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiuiCarManager extends IInterface {
    String DESCRIPTOR = "miui.car.IMiuiCarManager";

    public static class Default implements IMiuiCarManager {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IMiuiCarManager {

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in the same process return
            // this object directly.
            attachInterface(this, IMiuiCarManager.DESCRIPTOR);
        }

        public static IMiuiCarManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder living in another process has no local interface, so this yields null there
            // and the Proxy path is taken.
            IInterface iin = obj.queryLocalInterface(IMiuiCarManager.DESCRIPTOR);
            if (iin != null && (iin instanceof IMiuiCarManager)) {
                return (IMiuiCarManager) iin;
            }
            // Each call wraps the binder in a new Proxy; nothing is cached.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The platform's descriptor query carries no interface token, so it is answered
            // without any check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(IMiuiCarManager.DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMiuiCarManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Reports the constant descriptor without a round trip to the remote side.
             */
            public String getInterfaceDescriptor() {
                return IMiuiCarManager.DESCRIPTOR;
            }
        }
    }
}
