/*
 * Binder interface with one call: it sends a Java exception's pid, process name, package name,
 * message and system flag to the event service and gets back an int. The event does not cross as a
 * Parcelable. The Proxy writes those five fields through the getters, and onTransact builds a new
 * JavaExceptionEvent from them, so the service sees only those fields.
 */
package miui.mqsas.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import miui.mqsas.sdk.event.JavaExceptionEvent;

/**
 * Client interface of the MQS event service, which tells which dumps an exception asks for.
 */
public interface IMQSEventManager extends IInterface {
    String DESCRIPTOR = "miui.mqsas.sdk.IMQSEventManager";

    int checkDumpForJavaException(JavaExceptionEvent event) throws RemoteException;

    public static abstract class Stub extends Binder implements IMQSEventManager {
        static final int TRANSACTION_checkDumpForJavaException = 1;

        public Stub() {
            attachInterface(this, IMQSEventManager.DESCRIPTOR);
        }

        public static IMQSEventManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMQSEventManager.DESCRIPTOR);
            if (iin != null && (iin instanceof IMQSEventManager)) {
                return (IMQSEventManager) iin;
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
                reply.writeString(IMQSEventManager.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_checkDumpForJavaException) {
                data.enforceInterface(IMQSEventManager.DESCRIPTOR);
                // The reads run left to right in the Proxy's write order (int, three strings, then
                // a boolean sent as an int) and are passed to the constructor in that same order.
                JavaExceptionEvent event = new JavaExceptionEvent(data.readInt(), data.readString(), data.readString(),
                        data.readString(), data.readInt() != 0);
                int result = checkDumpForJavaException(event);
                reply.writeNoException();
                // The result is written after the no-exception header, matching the Proxy's
                // readException followed by readInt.
                reply.writeInt(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMQSEventManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int checkDumpForJavaException(JavaExceptionEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMQSEventManager.DESCRIPTOR);
                    // A null event throws here inside the try block, so the finally block still
                    // recycles both parcels.
                    _data.writeInt(event.getPid());
                    _data.writeString(event.getProcessName());
                    _data.writeString(event.getPackageName());
                    _data.writeString(event.getExceptionMessage());
                    // Encoded as 1 or 0 to match the != 0 decoding in onTransact.
                    _data.writeInt(event.isSystem() ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_checkDumpForJavaException, _data, _reply, 0);
                    _reply.readException();
                    // Reached only when readException found no error recorded by the service.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
