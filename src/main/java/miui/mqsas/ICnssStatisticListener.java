/*
 * Defines a Binder callback that delivers one wakeup event as four ints: a flag type, a pid, a uid
 * and a duration. The event source calls it through Proxy, and a listener receives it by extending
 * Stub. The call is synchronous, so the sender blocks until the listener's onWakeupEvent returns
 * and its exception status comes back.
 */
package miui.mqsas;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICnssStatisticListener extends IInterface {
    /**
     * Written as the first item of every Proxy call and checked by enforceInterface in onTransact;
     * asInterface also uses it to look up a same-process listener.
     */
    String DESCRIPTOR = "miui.mqsas.ICnssStatisticListener";

    void onWakeupEvent(int wakeupFlagType, int pid, int uid, int duration) throws RemoteException;

    public static class Default implements ICnssStatisticListener {
        @Override
        public void onWakeupEvent(int wakeupFlagType, int pid, int uid, int duration) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements ICnssStatisticListener {
        /**
         * The only code this interface uses; onTransact compares against the literal 1, so the two
         * must stay equal.
         */
        static final int TRANSACTION_onWakeupEvent = 1;

        public Stub() {
            attachInterface(this, ICnssStatisticListener.DESCRIPTOR);
        }

        /**
         * Null gives null. A listener in the same process is returned directly and runs without
         * marshalling, while a remote one is wrapped in a new Proxy.
         */
        public static ICnssStatisticListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ICnssStatisticListener.DESCRIPTOR);
            if (iin != null && (iin instanceof ICnssStatisticListener)) {
                return (ICnssStatisticListener) iin;
            }
            return new Proxy(obj);
        }

        public static ICnssStatisticListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can succeed only once per process: a second call throws IllegalStateException, and a
         * null argument returns false without storing anything.
         */
        public static boolean setDefaultImpl(ICnssStatisticListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before any token check; every other code except 1
            // goes to Binder's default handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(ICnssStatisticListener.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(ICnssStatisticListener.DESCRIPTOR);
                // Java evaluates arguments left to right, so the four reads map onto the
                // parameters in the same order the Proxy wrote them: type, pid, uid, duration.
                onWakeupEvent(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                // Written only after the callback returns, so the sender's readException sees
                // success; an exception thrown by the callback leaves this line unreached.
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements ICnssStatisticListener {
            /**
             * A static, process-wide fallback used only when the remote side reports that it did
             * not handle the code.
             */
            public static ICnssStatisticListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ICnssStatisticListener.DESCRIPTOR;
            }

            @Override
            public void onWakeupEvent(int wakeupFlagType, int pid, int uid, int duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ICnssStatisticListener.DESCRIPTOR);
                    _data.writeInt(wakeupFlagType);
                    _data.writeInt(pid);
                    _data.writeInt(uid);
                    _data.writeInt(duration);
                    // A false result from transact means the code was not handled; the event is
                    // then sent to the default implementation, if one is set, and otherwise
                    // readException checks the reply.
                    if (this.mRemote.transact(Stub.TRANSACTION_onWakeupEvent, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onWakeupEvent(wakeupFlagType, pid, uid, duration);
                    }
                } finally {
                    // Both Parcels are released in finally, so the pool gets them back even when
                    // the remote call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
