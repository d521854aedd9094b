/*
 * Binder interface for asking a security service whether a package must first pass an
 * access-control screen for a given user; the answer is an Intent or null. Default is a no-op that
 * always answers null and has no binder. Stub decodes transaction 1 on the service side and Proxy
 * encodes it on the client side, with asInterface choosing the local object or a Proxy. The Intent
 * travels as a typed object, so a null answer survives the round trip.
 */
package miui.security;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ISecurityManager extends IInterface {
    String DESCRIPTOR = "miui.security.ISecurityManager";

    Intent checkAccessControl(String packageName, int userId) throws RemoteException;

    /**
     * Both methods return null, so it never asks for a screen and has no binder to send.
     */
    public static class Default implements ISecurityManager {
        @Override
        public Intent checkAccessControl(String packageName, int userId) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements ISecurityManager {
        static final int TRANSACTION_checkAccessControl = 1;

        public Stub() {
            attachInterface(this, ISecurityManager.DESCRIPTOR);
        }

        public static ISecurityManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ISecurityManager.DESCRIPTOR);
            // Same process: the implementation is returned as it is.
            if (iin != null && (iin instanceof ISecurityManager)) {
                return (ISecurityManager) iin;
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
                reply.writeString(ISecurityManager.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_checkAccessControl) {
                // Checks the interface token first, then reads arguments in the order Proxy wrote
                // them, the string before the int.
                data.enforceInterface(ISecurityManager.DESCRIPTOR);
                Intent result = checkAccessControl(data.readString(), data.readInt());
                reply.writeNoException();
                // writeTypedObject writes a presence marker, so a null Intent reaches the client
                // as null; the flag marks the Intent as a return value.
                reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISecurityManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ISecurityManager.DESCRIPTOR;
            }

            @Override
            public Intent checkAccessControl(String packageName, int userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISecurityManager.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(userId);
                    this.mRemote.transact(TRANSACTION_checkAccessControl, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence marker, then rebuilds the Intent through its CREATOR or
                    // returns null.
                    return _reply.readTypedObject(Intent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
