/*
 * Binder interface to the split-screen service. The nested Stub decodes incoming transactions on
 * the service side and dispatches them to the interface methods. Its private Proxy encodes each
 * call into a Parcel and sends it through the remote binder. Both sides must agree on the
 * descriptor, the transaction codes and the order of every value written and read. asInterface
 * returns the local object when the binder lives in the same process, and a Proxy otherwise.
 */
package miui.app;

import android.graphics.Point;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Client interface of the host's split-screen service.
 */
public interface IMiuiMultiWinSplitManager extends IInterface {
    /**
     * The interface token written first in every request and checked by enforceInterface. If it
     * differs between the two sides, the service rejects the call.
     */
    String DESCRIPTOR = "miui.app.IMiuiMultiWinSplitManager";

    /**
     * The result may be null; it travels as a typed object, which encodes null.
     */
    Bundle getSplitRootTasksPos(int displayId) throws RemoteException;

    /**
     * touchOffsetInTask is an out parameter: the service fills it.
     */
    boolean getTouchOffsetInTask(IBinder activityToken, Point touchOffsetInTask) throws RemoteException;

    /**
     * options may be null, since it also travels as a typed object.
     */
    void handleMultiWindowSwitch(IBinder token, Bundle options) throws RemoteException;

    boolean isSupportDragForMultiWin(IBinder activityToken) throws RemoteException;

    int adjustToSplitWindingMode(IBinder token) throws RemoteException;

    public static abstract class Stub extends Binder implements IMiuiMultiWinSplitManager {
        /**
         * Codes start at 1, the value of FIRST_CALL_TRANSACTION, and must stay in step between
         * Stub and Proxy. Renumbering only one side would route calls to the wrong method.
         */
        static final int TRANSACTION_getSplitRootTasksPos = 1;
        static final int TRANSACTION_getTouchOffsetInTask = 2;
        static final int TRANSACTION_handleMultiWindowSwitch = 3;
        static final int TRANSACTION_isSupportDragForMultiWin = 4;
        static final int TRANSACTION_adjustToSplitWindingMode = 5;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it
            // within the same process.
            attachInterface(this, IMiuiMultiWinSplitManager.DESCRIPTOR);
        }

        public static IMiuiMultiWinSplitManager asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMiuiMultiWinSplitManager.DESCRIPTOR);
            // Same-process case: calls go straight to the local object with no parceling.
            if (iin != null && (iin instanceof IMiuiMultiWinSplitManager)) {
                return (IMiuiMultiWinSplitManager) iin;
            }
            // Cross-process case: the binder is wrapped so that each method becomes a transact
            // call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A query for the descriptor, answered without checking a token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(IMiuiMultiWinSplitManager.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getSplitRootTasksPos: {
                    // Each case checks the token first, then reads the arguments in the order the
                    // Proxy wrote them, and writes the no-exception marker before any result.
                    data.enforceInterface(IMiuiMultiWinSplitManager.DESCRIPTOR);
                    Bundle result = getSplitRootTasksPos(data.readInt());
                    reply.writeNoException();
                    // writeTypedObject writes a 0 marker for null, or 1 followed by the contents.
                    // The flag marks the Bundle as a return value.
                    reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getTouchOffsetInTask: {
                    data.enforceInterface(IMiuiMultiWinSplitManager.DESCRIPTOR);
                    IBinder token = data.readStrongBinder();
                    // The caller's Point is never sent, so the out value starts as a fresh Point
                    // here for the implementation to fill.
                    Point offset = new Point();
                    boolean result = getTouchOffsetInTask(token, offset);
                    reply.writeNoException();
                    // This order must match the Proxy's reads: the boolean as an int, then the
                    // Point with its presence marker.
                    reply.writeInt(result ? 1 : 0);
                    reply.writeTypedObject(offset, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_handleMultiWindowSwitch: {
                    data.enforceInterface(IMiuiMultiWinSplitManager.DESCRIPTOR);
                    // Reads the binder, then the optional Bundle, matching the order the Proxy
                    // wrote them.
                    handleMultiWindowSwitch(data.readStrongBinder(), data.readTypedObject(Bundle.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isSupportDragForMultiWin: {
                    data.enforceInterface(IMiuiMultiWinSplitManager.DESCRIPTOR);
                    boolean result = isSupportDragForMultiWin(data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_adjustToSplitWindingMode: {
                    data.enforceInterface(IMiuiMultiWinSplitManager.DESCRIPTOR);
                    int result = adjustToSplitWindingMode(data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it doesn't recognize.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMiuiMultiWinSplitManager {
            /**
             * The service's binder; every method transacts on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public Bundle getSplitRootTasksPos(int displayId) throws RemoteException {
                // Parcels come from a pool and go back to it in finally, so they are recycled even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiMultiWinSplitManager.DESCRIPTOR);
                    _data.writeInt(displayId);
                    // Flags of 0 make this a two-way call that blocks until the reply arrives.
                    this.mRemote.transact(TRANSACTION_getSplitRootTasksPos, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply, before a result is
                    // read.
                    _reply.readException();
                    return _reply.readTypedObject(Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getTouchOffsetInTask(IBinder activityToken, Point touchOffsetInTask) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiMultiWinSplitManager.DESCRIPTOR);
                    _data.writeStrongBinder(activityToken);
                    this.mRemote.transact(TRANSACTION_getTouchOffsetInTask, _data, _reply, 0);
                    _reply.readException();
                    // Reads the boolean, then the Point's presence marker. When the marker is 0,
                    // the caller's Point is left untouched.
                    boolean result = _reply.readInt() != 0;
                    if (_reply.readInt() != 0) {
                        // Overwrites x and y of the caller's own Point in place; this is how the
                        // out value reaches the caller.
                        touchOffsetInTask.readFromParcel(_reply);
                    }
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void handleMultiWindowSwitch(IBinder token, Bundle options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiMultiWinSplitManager.DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    // The flag is 0 rather than the return-value flag, since this Bundle is an
                    // argument.
                    _data.writeTypedObject(options, 0);
                    this.mRemote.transact(TRANSACTION_handleMultiWindowSwitch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSupportDragForMultiWin(IBinder activityToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiMultiWinSplitManager.DESCRIPTOR);
                    _data.writeStrongBinder(activityToken);
                    this.mRemote.transact(TRANSACTION_isSupportDragForMultiWin, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, matching the 1 or 0 the Stub writes.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int adjustToSplitWindingMode(IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiuiMultiWinSplitManager.DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    this.mRemote.transact(TRANSACTION_adjustToSplitWindingMode, _data, _reply, 0);
                    _reply.readException();
                    // Returns whatever int the service wrote; no range is checked here.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
