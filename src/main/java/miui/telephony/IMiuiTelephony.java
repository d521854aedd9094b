/*
 * Binder interface with two per-phone status queries, each taking a phone id and returning an int.
 * Stub routes transactions 1 and 2 to the two methods on the service side. Proxy sends them from a
 * client through one shared helper, since both calls have the same shape. asInterface returns the
 * in-process implementation when there is one and a Proxy otherwise; TelephonyManagerEx is how
 * callers obtain it.
 */
package miui.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client interface of the vendor's telephony service.
 */
public interface IMiuiTelephony extends IInterface {
    String DESCRIPTOR = "miui.telephony.IMiuiTelephony";

    int getRestrictDcnrStatus(int phoneId) throws RemoteException;

    int getUpperlayerStatus(int phoneId) throws RemoteException;

    public static abstract class Stub extends Binder implements IMiuiTelephony {
        /**
         * Proxy and onTransact must use the same values; swapping them would route each query to
         * the other method.
         */
        static final int TRANSACTION_getRestrictDcnrStatus = 1;
        static final int TRANSACTION_getUpperlayerStatus = 2;

        public Stub() {
            attachInterface(this, IMiuiTelephony.DESCRIPTOR);
        }

        public static IMiuiTelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMiuiTelephony.DESCRIPTOR);
            // In-process service: calls go straight to it.
            if (iin != null && (iin instanceof IMiuiTelephony)) {
                return (IMiuiTelephony) iin;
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
                    reply.writeString(IMiuiTelephony.DESCRIPTOR);
                    return true;
                case TRANSACTION_getRestrictDcnrStatus: {
                    // Each case checks the interface token before reading the phone id.
                    data.enforceInterface(IMiuiTelephony.DESCRIPTOR);
                    int result = getRestrictDcnrStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getUpperlayerStatus: {
                    data.enforceInterface(IMiuiTelephony.DESCRIPTOR);
                    int result = getUpperlayerStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMiuiTelephony {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public int getRestrictDcnrStatus(int phoneId) throws RemoteException {
                return call(TRANSACTION_getRestrictDcnrStatus, phoneId);
            }

            public int getUpperlayerStatus(int phoneId) throws RemoteException {
                return call(TRANSACTION_getUpperlayerStatus, phoneId);
            }

            /**
             * Both queries share this helper: it writes the token and phone id, sends the code,
             * then reads the exception status before the int result, mirroring the order
             * onTransact writes them.
             */
            private int call(int code, int phoneId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiTelephony.DESCRIPTOR);
                    _data.writeInt(phoneId);
                    this.mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    // Recycled in finally so the pooled parcels return to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
