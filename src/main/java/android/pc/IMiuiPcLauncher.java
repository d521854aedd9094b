/*
 * Binder contract for the PC-mode launcher with three calls: servAppMachine returns a bundle for a
 * task and name, overlayCatpionDisable returns a flag for a name and top activity, and
 * servAppOperate sends an operation with window bounds, stack, display and a client binder. The
 * Proxy writes the interface token and arguments into a parcel, transacts with a fixed code and
 * reads the reply; the Stub's onTransact reads the same fields in the same order and calls the
 * implementation. Parcels carry no field names, so the order of writes and reads must match
 * exactly.
 */
package android.pc;

import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client interface of the PC-mode launcher, which decides each app window's caption.
 */
public interface IMiuiPcLauncher extends IInterface {
    String DESCRIPTOR = "android.pc.IMiuiPcLauncher";

    Bundle servAppMachine(int taskId, String name) throws RemoteException;

    boolean overlayCatpionDisable(String name, String topActivity) throws RemoteException;

    void servAppOperate(int op, int taskId, String name, Rect bounds, int stackId, int displayId, IBinder client)
            throws RemoteException;

    public static abstract class Stub extends Binder implements IMiuiPcLauncher {
        /**
         * These codes identify each call on the wire, so proxy and stub must agree on them; they
         * start at 1, the first code open to user transactions.
         */
        static final int TRANSACTION_servAppMachine = 1;
        static final int TRANSACTION_overlayCatpionDisable = 2;
        static final int TRANSACTION_servAppOperate = 3;

        public Stub() {
            attachInterface(this, IMiuiPcLauncher.DESCRIPTOR);
        }

        public static IMiuiPcLauncher asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMiuiPcLauncher.DESCRIPTOR);
            if (iin != null && (iin instanceof IMiuiPcLauncher)) {
                return (IMiuiPcLauncher) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(IMiuiPcLauncher.DESCRIPTOR);
                    return true;
                case TRANSACTION_servAppMachine: {
                    // enforceInterface reads the caller's token and throws SecurityException
                    // unless it names this descriptor, before any argument is read.
                    data.enforceInterface(IMiuiPcLauncher.DESCRIPTOR);
                    Bundle result = servAppMachine(data.readInt(), data.readString());
                    reply.writeNoException();
                    // writeTypedObject writes a presence marker before the bundle, so a null
                    // result reaches the proxy as null.
                    reply.writeTypedObject(result, 0);
                    return true;
                }
                case TRANSACTION_overlayCatpionDisable: {
                    data.enforceInterface(IMiuiPcLauncher.DESCRIPTOR);
                    boolean result = overlayCatpionDisable(data.readString(), data.readString());
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false; the proxy treats
                    // any nonzero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_servAppOperate: {
                    data.enforceInterface(IMiuiPcLauncher.DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads follow the proxy's
                    // write order: op, taskId, name, bounds, stackId, displayId, client.
                    servAppOperate(data.readInt(), data.readInt(), data.readString(), data.readTypedObject(Rect.CREATOR),
                            data.readInt(), data.readInt(), data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMiuiPcLauncher {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Bundle servAppMachine(int taskId, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiPcLauncher.DESCRIPTOR);
                    _data.writeInt(taskId);
                    _data.writeString(name);
                    this.mRemote.transact(TRANSACTION_servAppMachine, _data, _reply, 0);
                    // readException rethrows an error the remote side recorded in the reply,
                    // before the result is read.
                    _reply.readException();
                    return _reply.readTypedObject(Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean overlayCatpionDisable(String name, String topActivity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiPcLauncher.DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeString(topActivity);
                    this.mRemote.transact(TRANSACTION_overlayCatpionDisable, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void servAppOperate(int op, int taskId, String name, Rect bounds, int stackId, int displayId,
                    IBinder client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiPcLauncher.DESCRIPTOR);
                    _data.writeInt(op);
                    _data.writeInt(taskId);
                    _data.writeString(name);
                    // bounds may be null; the typed write marks its absence, and the stub's
                    // readTypedObject then returns null.
                    _data.writeTypedObject(bounds, 0);
                    _data.writeInt(stackId);
                    _data.writeInt(displayId);
                    _data.writeStrongBinder(client);
                    this.mRemote.transact(TRANSACTION_servAppOperate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The parcels go back to the pool in finally even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
