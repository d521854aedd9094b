/*
 * Defines a Binder IPC contract for controlling tracing: set a trace config by name, start a
 * default or category-based trace, stop it and dump it. On the service side, Stub unpacks each
 * incoming Parcel and calls the matching abstract method. On the client side, Proxy writes the
 * arguments into a Parcel in a fixed order and sends it with the matching transaction code.
 * asInterface chooses between the two. startDefaultTrace and configTrace are sent one-way, so the
 * caller does not wait for them; the other three calls block until the service replies. If the
 * remote side does not handle a code, Proxy falls back to an optional process-wide default
 * implementation.
 */
package miui.migard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiGard extends IInterface {
    /**
     * Every Proxy call writes this token first, and onTransact checks it with enforceInterface;
     * asInterface also uses it to find a local object, so both sides must use the same string.
     */
    String DESCRIPTOR = "miui.migard.IMiGard";

    /**
     * Proxy sends this call one-way, so the caller returns at once and no remote exception comes
     * back.
     */
    void configTrace(String name) throws RemoteException;

    void dumpTrace(boolean immediately) throws RemoteException;

    /**
     * Also one-way in Proxy; the flag crosses the wire as an int, 1 or 0.
     */
    void startDefaultTrace(boolean syncMode) throws RemoteException;

    /**
     * Synchronous; categories is written before outputFtrace, and the Stub reads them back in that
     * same order.
     */
    void startTrace(String[] categories, boolean outputFtrace) throws RemoteException;

    void stopTrace(boolean dump) throws RemoteException;


    public static class Default implements IMiGard {
        @Override
        public void startDefaultTrace(boolean syncMode) throws RemoteException {
        }

        @Override
        public void startTrace(String[] categories, boolean outputFtrace) throws RemoteException {
        }

        @Override
        public void stopTrace(boolean dump) throws RemoteException {
        }

        @Override
        public void dumpTrace(boolean immediately) throws RemoteException {
        }

        @Override
        public void configTrace(String name) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IMiGard {
        /**
         * Proxy and onTransact must agree on these codes; configTrace's code also appears as the
         * literal 5 in onTransact, so renumbering it means changing both places.
         */
        static final int TRANSACTION_configTrace = 5;
        static final int TRANSACTION_dumpTrace = 4;
        static final int TRANSACTION_startDefaultTrace = 1;
        static final int TRANSACTION_startTrace = 2;
        static final int TRANSACTION_stopTrace = 3;

        public Stub() {
            attachInterface(this, IMiGard.DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in the same process returns the Stub itself,
         * so calls skip marshalling. Any other binder is wrapped in a new Proxy on each call.
         */
        public static IMiGard asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMiGard.DESCRIPTOR);
            if (iin != null && (iin instanceof IMiGard)) {
                return (IMiGard) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before any token check, because it is the call that
            // tells a caller which interface this is.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(IMiGard.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_startDefaultTrace) {
                data.enforceInterface(IMiGard.DESCRIPTOR);
                // Any nonzero int counts as true. No exception status is written to the reply,
                // because the proxy sends this call one-way and reads no reply.
                startDefaultTrace(data.readInt() != 0);
                return true;
            } else if (code == TRANSACTION_startTrace) {
                data.enforceInterface(IMiGard.DESCRIPTOR);
                // The reads must stay in the order the Proxy wrote them, string array first and
                // then the int; swapping them would misread the Parcel.
                startTrace(data.createStringArray(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_stopTrace) {
                data.enforceInterface(IMiGard.DESCRIPTOR);
                stopTrace(data.readInt() != 0);
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_dumpTrace) {
                data.enforceInterface(IMiGard.DESCRIPTOR);
                dumpTrace(data.readInt() != 0);
                reply.writeNoException();
                return true;
            } else if (code != 5) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(IMiGard.DESCRIPTOR);
                configTrace(data.readString());
                return true;
            }
        }

        private static class Proxy implements IMiGard {
            /**
             * Static, so one fallback is shared by every Proxy in the process; it stays null until
             * setDefaultImpl succeeds.
             */
            public static IMiGard sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IMiGard.DESCRIPTOR;
            }

            @Override
            public void startDefaultTrace(boolean syncMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiGard.DESCRIPTOR);
                    _data.writeInt(syncMode ? 1 : 0);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default implementation is set, is the call repeated
                    // locally. Because the call is one-way there is no reply Parcel to read.
                    if (this.mRemote.transact(Stub.TRANSACTION_startDefaultTrace, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().startDefaultTrace(syncMode);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void startTrace(String[] categories, boolean outputFtrace) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiGard.DESCRIPTOR);
                    _data.writeStringArray(categories);
                    _data.writeInt(outputFtrace ? 1 : 0);
                    // A true result, or no fallback, leads to readException, which rethrows any
                    // exception the service wrote with writeNoException's counterpart and
                    // otherwise returns quietly.
                    if (this.mRemote.transact(Stub.TRANSACTION_startTrace, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().startTrace(categories, outputFtrace);
                    }
                } finally {
                    // Both pooled Parcels are recycled in finally, so they go back to the pool
                    // even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopTrace(boolean dump) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiGard.DESCRIPTOR);
                    _data.writeInt(dump ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_stopTrace, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().stopTrace(dump);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dumpTrace(boolean immediately) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiGard.DESCRIPTOR);
                    _data.writeInt(immediately ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_dumpTrace, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().dumpTrace(immediately);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void configTrace(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IMiGard.DESCRIPTOR);
                    _data.writeString(name);
                    // One-way like startDefaultTrace: the name is written as a single string, and
                    // a false result from transact is the only case that reaches the local
                    // fallback.
                    if (this.mRemote.transact(Stub.TRANSACTION_configTrace, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().configTrace(name);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * May succeed only once per process: a second call throws even when it passes the same
         * object, and passing null returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IMiGard impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IMiGard getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
