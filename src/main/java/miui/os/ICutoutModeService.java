/*
 * Binder interface for asking a service which cutout mode a package uses. Stub is the service side
 * and turns transaction 1 into a getCutoutMode call; Proxy is the client side and packs the
 * package name into a parcel. asInterface picks between them, so a caller in the service's own
 * process calls the implementation directly and any other caller goes through Proxy. Both sides
 * must agree on DESCRIPTOR and the transaction code.
 */
package miui.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client interface of the service that keeps each app's cutout mode.
 */
public interface ICutoutModeService extends IInterface {
    String DESCRIPTOR = "miui.os.ICutoutModeService";

    int getCutoutMode(String packageName) throws RemoteException;

    public static abstract class Stub extends Binder implements ICutoutModeService {
        /**
         * Proxy sends this code and onTransact dispatches on it, so both must keep the same value.
         */
        static final int TRANSACTION_getCutoutMode = 1;

        public Stub() {
            attachInterface(this, ICutoutModeService.DESCRIPTOR);
        }

        public static ICutoutModeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ICutoutModeService.DESCRIPTOR);
            // A local object means the service lives in this process, so calls skip parceling
            // entirely.
            if (iin != null && (iin instanceof ICutoutModeService)) {
                return (ICutoutModeService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query Binder uses to identify which interface an object
            // implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(ICutoutModeService.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_getCutoutMode) {
                // Throws if the parcel's interface token isn't DESCRIPTOR, before any argument is
                // read.
                data.enforceInterface(ICutoutModeService.DESCRIPTOR);
                int result = getCutoutMode(data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICutoutModeService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int getCutoutMode(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ICutoutModeService.DESCRIPTOR);
                    _data.writeString(packageName);
                    this.mRemote.transact(TRANSACTION_getCutoutMode, _data, _reply, 0);
                    // Rethrows any exception the service wrote in place of a result; reads must
                    // follow the order onTransact writes, status first and then the int.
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
