/*
 * Carries twelve calls between processes over Binder: the calls take thread id arrays, durations,
 * action and mode codes, a scroll flag or a package name. Stub runs on the receiving side, where
 * onTransact checks the interface token, reads the arguments from the incoming Parcel and calls
 * the matching abstract method. Proxy runs on the calling side, writing the token and arguments in
 * the same order and sending them with IBinder.transact. Three calls (checkBoostPermission,
 * checkPackagePermission, setTurboSchedAction) wait for a reply; the other nine are sent one-way.
 * Default is a do-nothing implementation that can be registered as the fallback Proxy uses when
 * the remote side does not handle a code.
 */
package miui.turbosched;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITurboSchedManager extends IInterface {
    /**
     * Written first into every request by Proxy and checked by enforceInterface in Stub, used as
     * the key for attachInterface and queryLocalInterface, and returned for INTERFACE_TRANSACTION,
     * so both ends must hold the same string.
     */
    public static final String DESCRIPTOR = "miui.turbosched.ITurboSchedManager";

    void breakThermlimit(int value, long duration) throws RemoteException;

    int checkBoostPermission() throws RemoteException;

    boolean checkPackagePermission(String packageName) throws RemoteException;

    void notifyOnScroll(boolean isScrolling) throws RemoteException;

    boolean setTurboSchedAction(int[] tids, long duration) throws RemoteException;

    void setTurboSchedActionToLittleCore(int[] tids, long duration) throws RemoteException;

    void setTurboSchedActionWithBoostFrequency(int[] tids, long duration) throws RemoteException;

    void setTurboSchedActionWithId(int[] tids, long duration, long id, int mode) throws RemoteException;

    void setTurboSchedActionWithPriority(int[] tids, long duration) throws RemoteException;

    void setTurboSchedActionWithoutBlock(int[] tids, long duration) throws RemoteException;

    void triggerBoostAction(int action) throws RemoteException;

    void triggerBoostTask(int tid, int mode) throws RemoteException;

    public static abstract class Stub extends Binder implements ITurboSchedManager {
        /**
         * Each method's code is what Proxy and Stub agree on to route a call; the codes run 1 to
         * 12 with no repeats, listed by name rather than by number, and changing one on only one
         * side would send calls to the wrong method.
         */
        static final int TRANSACTION_breakThermlimit = 12;
        static final int TRANSACTION_checkBoostPermission = 1;
        static final int TRANSACTION_checkPackagePermission = 2;
        static final int TRANSACTION_notifyOnScroll = 11;
        static final int TRANSACTION_setTurboSchedAction = 3;
        static final int TRANSACTION_setTurboSchedActionToLittleCore = 7;
        static final int TRANSACTION_setTurboSchedActionWithBoostFrequency = 5;
        static final int TRANSACTION_setTurboSchedActionWithId = 10;
        static final int TRANSACTION_setTurboSchedActionWithPriority = 6;
        static final int TRANSACTION_setTurboSchedActionWithoutBlock = 4;
        static final int TRANSACTION_triggerBoostAction = 8;
        static final int TRANSACTION_triggerBoostTask = 9;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface, called in the
            // same process, hand back this object itself instead of a Proxy.
            attachInterface(this, ITurboSchedManager.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, returns the binder's own local object when it is
         * attached under DESCRIPTOR and implements this interface, so calls skip parcelling, and
         * otherwise wraps the binder in a new Proxy on each call.
         */
        public static ITurboSchedManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(ITurboSchedManager.DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof ITurboSchedManager)) {
                return (ITurboSchedManager) localInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Returns the fallback shared by all Proxy instances, which stays null until
         * setDefaultImpl succeeds.
         */
        public static ITurboSchedManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The fallback can be set at most once: a second call after a successful one throws, while
         * a null argument returns false and leaves the slot empty so a later call may still set
         * it.
         */
        public static boolean setDefaultImpl(ITurboSchedManager impl) {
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Handled before the switch and without enforceInterface, so a caller can ask which
            // interface this binder serves without sending the token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(ITurboSchedManager.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_checkBoostPermission:
                    // The token check runs before any argument is read, so a request written for
                    // another interface is rejected before this side takes any values from the
                    // Parcel.
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    int checkBoostPermission = checkBoostPermission();
                    // The no-exception marker goes before the result because Proxy calls
                    // readException first and only then reads the int.
                    reply.writeNoException();
                    reply.writeInt(checkBoostPermission);
                    return true;
                case TRANSACTION_checkPackagePermission:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    boolean checkPackagePermission = checkPackagePermission(data.readString());
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and Proxy reads any
                    // nonzero value as true.
                    reply.writeInt(checkPackagePermission ? 1 : 0);
                    return true;
                case TRANSACTION_setTurboSchedAction:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    // Java evaluates arguments left to right, so the array is read before the
                    // long, matching the order Proxy wrote them in.
                    boolean turboSchedAction = setTurboSchedAction(data.createIntArray(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(turboSchedAction ? 1 : 0);
                    return true;
                case TRANSACTION_setTurboSchedActionWithoutBlock:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    // Nothing is written to reply here, because Proxy sends this code one-way and
                    // reads no result.
                    setTurboSchedActionWithoutBlock(data.createIntArray(), data.readLong());
                    return true;
                case TRANSACTION_setTurboSchedActionWithBoostFrequency:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    setTurboSchedActionWithBoostFrequency(data.createIntArray(), data.readLong());
                    return true;
                case TRANSACTION_setTurboSchedActionWithPriority:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    setTurboSchedActionWithPriority(data.createIntArray(), data.readLong());
                    return true;
                case TRANSACTION_setTurboSchedActionToLittleCore:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    setTurboSchedActionToLittleCore(data.createIntArray(), data.readLong());
                    return true;
                case TRANSACTION_triggerBoostAction:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    triggerBoostAction(data.readInt());
                    return true;
                case TRANSACTION_triggerBoostTask:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    triggerBoostTask(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_setTurboSchedActionWithId:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    // Duration and id are both longs, so reading them in swapped order would still
                    // compile and run but would hand each value to the other parameter.
                    setTurboSchedActionWithId(data.createIntArray(), data.readLong(), data.readLong(), data.readInt());
                    return true;
                case TRANSACTION_notifyOnScroll:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    // Any nonzero int counts as true, so a sender writing 2 still means scrolling.
                    notifyOnScroll(data.readInt() != 0);
                    return true;
                case TRANSACTION_breakThermlimit:
                    data.enforceInterface(ITurboSchedManager.DESCRIPTOR);
                    // Reads an int then a long, the order Proxy writes value and duration.
                    breakThermlimit(data.readInt(), data.readLong());
                    return true;
                default:
                    // Codes not listed here go to Binder's own handling, which returns false for a
                    // code it does not know; that false is what makes a Proxy turn to its
                    // fallback.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side half: each method packs its arguments into a pooled Parcel and sends it to
         * mRemote.
         */
        private static class Proxy implements ITurboSchedManager {
            /**
             * Static, so one fallback is shared by every Proxy; it is only set through
             * Stub.setDefaultImpl.
             */
            public static ITurboSchedManager sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not declared in ITurboSchedManager; it returns the same token that every request
             * starts with.
             */
            public String getInterfaceDescriptor() {
                return ITurboSchedManager.DESCRIPTOR;
            }

            @Override
            public int checkBoostPermission() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they go back
                // even when transact throws or the fallback returns early.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    // Flag 0 makes this a two-way call that blocks until the remote replies; if
                    // transact returns false and a fallback exists, the answer comes from the
                    // fallback and reply is never read.
                    if (!this.mRemote.transact(Stub.TRANSACTION_checkBoostPermission, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkBoostPermission();
                    }
                    // Rethrows an exception the remote side wrote into the reply, and otherwise
                    // consumes the no-exception marker so the next read lands on the result int.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean checkPackagePermission(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    data.writeString(packageName);
                    // Stays false unless the reply holds a nonzero int, for example 0 gives false
                    // and 1 gives true.
                    boolean result = false;
                    if (!this.mRemote.transact(Stub.TRANSACTION_checkPackagePermission, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkPackagePermission(packageName);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setTurboSchedAction(int[] tids, long duration) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    data.writeIntArray(tids);
                    data.writeLong(duration);
                    boolean result = false;
                    // Same path as checkPackagePermission: the fallback gets the caller's own
                    // arguments, not the parcel, so it sees the array as given.
                    if (!this.mRemote.transact(Stub.TRANSACTION_setTurboSchedAction, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setTurboSchedAction(tids, duration);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTurboSchedActionWithoutBlock(int[] tids, long duration) throws RemoteException {
                // Only a request parcel is obtained, since a one-way call passes null for reply
                // and gets nothing back.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    data.writeIntArray(tids);
                    data.writeLong(duration);
                    // With FLAG_ONEWAY transact returns without waiting for the remote method to
                    // run, so nothing the service throws reaches this caller; the call returns at
                    // once when transact reports it handled or there is no fallback, and only
                    // otherwise goes on to the fallback.
                    if (this.mRemote.transact(Stub.TRANSACTION_setTurboSchedActionWithoutBlock, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setTurboSchedActionWithoutBlock(tids, duration);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setTurboSchedActionWithBoostFrequency(int[] tids, long duration) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    data.writeIntArray(tids);
                    data.writeLong(duration);
                    // Same one-way pattern as setTurboSchedActionWithoutBlock, differing only in
                    // the transaction code.
                    if (this.mRemote.transact(Stub.TRANSACTION_setTurboSchedActionWithBoostFrequency, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setTurboSchedActionWithBoostFrequency(tids, duration);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setTurboSchedActionWithPriority(int[] tids, long duration) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    data.writeIntArray(tids);
                    data.writeLong(duration);
                    // One-way again: the return value of the remote method is void, so there is
                    // nothing to wait for.
                    if (this.mRemote.transact(Stub.TRANSACTION_setTurboSchedActionWithPriority, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setTurboSchedActionWithPriority(tids, duration);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setTurboSchedActionToLittleCore(int[] tids, long duration) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    data.writeIntArray(tids);
                    data.writeLong(duration);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTurboSchedActionToLittleCore, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().setTurboSchedActionToLittleCore(tids, duration);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void triggerBoostAction(int action) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    data.writeInt(action);
                    // A single int is the whole payload after the token, matching the single
                    // readInt in onTransact.
                    if (this.mRemote.transact(Stub.TRANSACTION_triggerBoostAction, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().triggerBoostAction(action);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void triggerBoostTask(int tid, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    // tid is written before mode; Stub reads two ints in that order, so swapping
                    // them here would swap the parameters on the far side.
                    data.writeInt(tid);
                    data.writeInt(mode);
                    if (this.mRemote.transact(Stub.TRANSACTION_triggerBoostTask, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().triggerBoostTask(tid, mode);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setTurboSchedActionWithId(int[] tids, long duration, long id, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    data.writeIntArray(tids);
                    data.writeLong(duration);
                    data.writeLong(id);
                    data.writeInt(mode);
                    // Write order is tids, duration, id, mode. It must stay in step with its case
                    // in onTransact.
                    if (this.mRemote.transact(Stub.TRANSACTION_setTurboSchedActionWithId, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    // The fallback receives the same four values in the same order as the parcel,
                    // so a local implementation sees what a remote one would.
                    Stub.getDefaultImpl().setTurboSchedActionWithId(tids, duration, id, mode);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void notifyOnScroll(boolean isScrolling) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    // Encoded as 1 or 0, which Stub turns back into a boolean by testing for
                    // nonzero.
                    data.writeInt(isScrolling ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyOnScroll, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().notifyOnScroll(isScrolling);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void breakThermlimit(int value, long duration) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ITurboSchedManager.DESCRIPTOR);
                    data.writeInt(value);
                    data.writeLong(duration);
                    // Value then duration, an int then a long, matching the reads for
                    // breakThermlimit in onTransact.
                    if (this.mRemote.transact(Stub.TRANSACTION_breakThermlimit, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().breakThermlimit(value, duration);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method does nothing or returns the zero value of its type, so registering it as the
     * fallback makes unhandled calls quietly succeed with 0 or false.
     */
    public static class Default implements ITurboSchedManager {
        @Override
        public void breakThermlimit(int value, long duration) throws RemoteException {
        }

        @Override
        public int checkBoostPermission() throws RemoteException {
            // Returns 0, the same as an int field left unset.
            return 0;
        }

        @Override
        public boolean checkPackagePermission(String packageName) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            // Returns null because this implementation is not backed by any binder object.
            return null;
        }

        @Override
        public void notifyOnScroll(boolean isScrolling) throws RemoteException {
        }

        @Override
        public boolean setTurboSchedAction(int[] tids, long duration) throws RemoteException {
            return false;
        }

        @Override
        public void setTurboSchedActionToLittleCore(int[] tids, long duration) throws RemoteException {
        }

        @Override
        public void setTurboSchedActionWithBoostFrequency(int[] tids, long duration) throws RemoteException {
        }

        @Override
        public void setTurboSchedActionWithId(int[] tids, long duration, long id, int mode) throws RemoteException {
        }

        @Override
        public void setTurboSchedActionWithPriority(int[] tids, long duration) throws RemoteException {
        }

        @Override
        public void setTurboSchedActionWithoutBlock(int[] tids, long duration) throws RemoteException {
        }

        @Override
        public void triggerBoostAction(int action) throws RemoteException {
        }

        @Override
        public void triggerBoostTask(int tid, int mode) throws RemoteException {
        }
    }
}
