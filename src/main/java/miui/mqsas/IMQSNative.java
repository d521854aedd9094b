/*
 * Binder interface for two calls to the daemon. captureLog sends ten arguments in a fixed order
 * and returns nothing; runCommand sends an action, its parameters and a timeout and returns an
 * int. The Proxy writes the token and the fields, then blocks on a synchronous transaction.
 * onTransact checks the token, reads the fields back in the same order, runs the call and writes
 * the no-exception header before any result. Because fields are positional, adding, removing or
 * reordering a parameter must change Proxy and onTransact together, or every later field is read
 * out of place.
 */
package miui.mqsas;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client interface of the mqsasd daemon, which captures logs and runs device commands.
 */
public interface IMQSNative extends IInterface {
    String DESCRIPTOR = "miui.mqsas.IMQSNative";

    void captureLog(String type, String headline, List<String> actions, List<String> params, boolean zip, int pid, boolean debug, String where, List<String> includeFiles, boolean last) throws RemoteException;

    int runCommand(String action, String params, int timeout) throws RemoteException;

    public static abstract class Stub extends Binder implements IMQSNative {
        /**
         * Codes shared by Proxy and Stub; both sides must agree on them.
         */
        static final int TRANSACTION_captureLog = 1;
        static final int TRANSACTION_runCommand = 2;

        public Stub() {
            attachInterface(this, IMQSNative.DESCRIPTOR);
        }

        public static IMQSNative asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMQSNative.DESCRIPTOR);
            if (iin != null && (iin instanceof IMQSNative)) {
                return (IMQSNative) iin;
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
                reply.writeString(IMQSNative.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_captureLog) {
                data.enforceInterface(IMQSNative.DESCRIPTOR);
                // Java evaluates arguments left to right, so the reads run in the order type,
                // headline, actions, params, zip, pid, debug, where, includeFiles, last, matching
                // the Proxy's writes. A list written as null comes back as null.
                captureLog(data.readString(), data.readString(), data.createStringArrayList(), data.createStringArrayList(),
                        data.readInt() != 0, data.readInt(), data.readInt() != 0, data.readString(),
                        data.createStringArrayList(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_runCommand) {
                data.enforceInterface(IMQSNative.DESCRIPTOR);
                int result = runCommand(data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                // The result follows the no-exception header, because the Proxy calls
                // readException before readInt.
                reply.writeInt(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMQSNative {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void captureLog(String type, String headline, List<String> actions, List<String> params, boolean zip, int pid, boolean debug, String where, List<String> includeFiles, boolean last) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMQSNative.DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(headline);
                    // writeStringList accepts null, so any of the three lists may be sent as null.
                    _data.writeStringList(actions);
                    _data.writeStringList(params);
                    // Booleans are sent as 1 or 0 and decoded with != 0.
                    _data.writeInt(zip ? 1 : 0);
                    _data.writeInt(pid);
                    _data.writeInt(debug ? 1 : 0);
                    _data.writeString(where);
                    _data.writeStringList(includeFiles);
                    _data.writeInt(last ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_captureLog, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int runCommand(String action, String params, int timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMQSNative.DESCRIPTOR);
                    _data.writeString(action);
                    _data.writeString(params);
                    _data.writeInt(timeout);
                    this.mRemote.transact(TRANSACTION_runCommand, _data, _reply, 0);
                    // If the daemon reported an exception it is thrown here, and no int is read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
