/*
 * Binder interface for the game pad service that declares no calls of its own. Stub.asInterface
 * returns the local object when the binder lives in this process, and otherwise wraps the binder
 * in a Proxy. The Stub answers only the descriptor query, and Default is a placeholder whose
 * binder is null.
 */
package android.gamepad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBsGamePadService extends IInterface {
    String DESCRIPTOR = "android.gamepad.IBsGamePadService";

    public static class Default implements IBsGamePadService {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IBsGamePadService {

        public Stub() {
            attachInterface(this, IBsGamePadService.DESCRIPTOR);
        }

        public static IBsGamePadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IBsGamePadService.DESCRIPTOR);
            // queryLocalInterface returns non-null only for a Stub in this process, so
            // same-process callers skip marshalling entirely.
            if (iin != null && (iin instanceof IBsGamePadService)) {
                return (IBsGamePadService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query; every other code goes to
            // Binder, which handles its own reserved codes and returns false for the rest.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(IBsGamePadService.DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBsGamePadService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same descriptor the Stub attaches and reports, so both ends name one
             * interface.
             */
            public String getInterfaceDescriptor() {
                return IBsGamePadService.DESCRIPTOR;
            }
        }
    }
}
