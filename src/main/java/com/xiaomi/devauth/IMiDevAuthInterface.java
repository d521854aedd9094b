/*
 * Defines a Binder contract of nine calls that pass ints, strings and byte arrays between
 * processes. Stub is the receiving side: onTransact checks the interface token, reads arguments
 * from the incoming Parcel in a fixed order, calls the matching abstract method and writes a
 * no-exception header followed by the result. Proxy is the calling side: it writes the token and
 * arguments in that same order, sends them under the method's transaction code, and reads the
 * reply, or hands the call to a process-wide fallback set through setDefaultImpl when transact
 * returns false. Default answers every call with null or zero.
 */
package com.xiaomi.devauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiDevAuthInterface extends IInterface {
    /**
     * The same token literal is repeated in Stub and Proxy rather than read from this constant, so
     * a change here must be made at every copy, or enforceInterface on the receiving side will
     * reject each call.
     */
    public static final String DESCRIPTOR = "com.xiaomi.devauth.IMiDevAuthInterface";

    String GetUidList() throws RemoteException;

    int UCarVerifyStart(String first, String second) throws RemoteException;

    int UcarCleanAllPublicKeyAndSalt() throws RemoteException;

    /**
     * Byte arrays cross the process boundary as copies, so the service never shares the caller's
     * arrays, and changes it makes to them are not seen by the caller.
     */
    byte[] chooseKey(byte[] first, byte[] second, byte[] third) throws RemoteException;

    int cleanAllOnlineKeyAndUidData() throws RemoteException;

    byte[] getChallenge(int value) throws RemoteException;

    byte[] newKeyBlobGet(int value, byte[] first, byte[] second, byte[] third) throws RemoteException;

    byte[] tokenGet(int value, byte[] first, byte[] second, byte[] third) throws RemoteException;

    int tokenVerify(int value, byte[] first, byte[] second, byte[] third, byte[] fourth) throws RemoteException;

    /**
     * A service subclasses Stub and implements the nine methods, and clients never touch it
     * directly but reach it through asInterface.
     */
    public static abstract class Stub extends Binder implements IMiDevAuthInterface {
        /**
         * Only these numbers travel in a transaction, not method names, so Proxy and onTransact
         * must agree on each one; a peer built with a different numbering would run a different
         * method with misread arguments.
         */
        static final int TRANSACTION_GetUidList = 7;
        static final int TRANSACTION_UCarVerifyStart = 8;
        static final int TRANSACTION_UcarCleanAllPublicKeyAndSalt = 9;
        static final int TRANSACTION_chooseKey = 2;
        static final int TRANSACTION_cleanAllOnlineKeyAndUidData = 6;
        static final int TRANSACTION_getChallenge = 1;
        static final int TRANSACTION_newKeyBlobGet = 5;
        static final int TRANSACTION_tokenGet = 4;
        static final int TRANSACTION_tokenVerify = 3;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it when
            // the caller lives in the same process, which is how asInterface avoids wrapping it in
            // a Proxy.
            attachInterface(this, "com.xiaomi.devauth.IMiDevAuthInterface");
        }

        /**
         * A null binder yields null rather than a Proxy, so callers must check the result before
         * use.
         */
        public static IMiDevAuthInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.xiaomi.devauth.IMiDevAuthInterface");
            // A local Stub is returned as is, making calls plain Java calls with no Parcel
            // copying; any other binder, including a remote one whose local interface is null, is
            // wrapped in a new Proxy on every call.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IMiDevAuthInterface)) ? new Proxy(binder) : (IMiDevAuthInterface) queryLocalInterface;
        }

        public static IMiDevAuthInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set once: any call after it is set throws, even with null, while a
         * null argument on an unset slot returns false and leaves it unset; the slot is static and
         * so shared by every Proxy.
         */
        public static boolean setDefaultImpl(IMiDevAuthInterface impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query, answered with the token
            // and no other data.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.xiaomi.devauth.IMiDevAuthInterface");
                return true;
            }
            switch (code) {
                case TRANSACTION_getChallenge:
                    // enforceInterface throws SecurityException if the caller's token differs from
                    // this descriptor, so a mismatched client fails before any argument is read.
                    data.enforceInterface("com.xiaomi.devauth.IMiDevAuthInterface");
                    byte[] challenge = getChallenge(data.readInt());
                    // writeNoException must come before the result because Proxy calls
                    // readException first and consumes this header before reading the value.
                    reply.writeNoException();
                    reply.writeByteArray(challenge);
                    return true;
                case TRANSACTION_chooseKey:
                    data.enforceInterface("com.xiaomi.devauth.IMiDevAuthInterface");
                    // Java evaluates arguments left to right, so the three createByteArray calls
                    // take the arrays in the order Proxy wrote them.
                    byte[] chooseKey = chooseKey(data.createByteArray(), data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(chooseKey);
                    return true;
                case TRANSACTION_tokenVerify:
                    data.enforceInterface("com.xiaomi.devauth.IMiDevAuthInterface");
                    // The read order is the int and then four arrays, matching the write order in
                    // Proxy.tokenVerify exactly; swapping any two reads would pass each array to
                    // the wrong parameter.
                    int tokenVerify = tokenVerify(data.readInt(), data.createByteArray(), data.createByteArray(), data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(tokenVerify);
                    return true;
                case TRANSACTION_tokenGet:
                    data.enforceInterface("com.xiaomi.devauth.IMiDevAuthInterface");
                    byte[] tokenGet = tokenGet(data.readInt(), data.createByteArray(), data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(tokenGet);
                    return true;
                case TRANSACTION_newKeyBlobGet:
                    data.enforceInterface("com.xiaomi.devauth.IMiDevAuthInterface");
                    byte[] newKeyBlobGet = newKeyBlobGet(data.readInt(), data.createByteArray(), data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(newKeyBlobGet);
                    return true;
                case TRANSACTION_cleanAllOnlineKeyAndUidData:
                    data.enforceInterface("com.xiaomi.devauth.IMiDevAuthInterface");
                    int cleanAllOnlineKeyAndUidData = cleanAllOnlineKeyAndUidData();
                    reply.writeNoException();
                    reply.writeInt(cleanAllOnlineKeyAndUidData);
                    return true;
                case TRANSACTION_GetUidList:
                    data.enforceInterface("com.xiaomi.devauth.IMiDevAuthInterface");
                    String GetUidList = GetUidList();
                    reply.writeNoException();
                    reply.writeString(GetUidList);
                    return true;
                case TRANSACTION_UCarVerifyStart:
                    data.enforceInterface("com.xiaomi.devauth.IMiDevAuthInterface");
                    // Either string may arrive as null, since readString returns null when null
                    // was written.
                    int UCarVerifyStart = UCarVerifyStart(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(UCarVerifyStart);
                    return true;
                case TRANSACTION_UcarCleanAllPublicKeyAndSalt:
                    data.enforceInterface("com.xiaomi.devauth.IMiDevAuthInterface");
                    int UcarCleanAllPublicKeyAndSalt = UcarCleanAllPublicKeyAndSalt();
                    reply.writeNoException();
                    reply.writeInt(UcarCleanAllPublicKeyAndSalt);
                    return true;
                // Codes outside 1 to 9 and the interface query fall through to Binder's own
                // handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Proxy holds the remote binder and turns each method into one synchronous transaction.
         */
        private static class Proxy implements IMiDevAuthInterface {
            /**
             * Static and public, so it is shared by every Proxy and read on each call through
             * Stub.getDefaultImpl.
             */
            public static IMiDevAuthInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xiaomi.devauth.IMiDevAuthInterface";
            }

            @Override
            public byte[] getChallenge(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.devauth.IMiDevAuthInterface");
                    data.writeInt(value);
                    // Flag 0 makes this a two-way call that blocks until the reply arrives. If
                    // transact returns true, or returns false with no fallback set, the reply is
                    // parsed; only false together with a fallback sends the call to the fallback
                    // with the original argument.
                    if (this.mRemote.transact(Stub.TRANSACTION_getChallenge, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // readException rethrows any exception the service reported before the
                        // result is read.
                        return reply.createByteArray();
                    }
                    return Stub.getDefaultImpl().getChallenge(value);
                } finally {
                    // Both parcels are recycled on every path, including exceptions, and the
                    // result has already been copied out, so it stays valid afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] chooseKey(byte[] first, byte[] second, byte[] third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.devauth.IMiDevAuthInterface");
                    data.writeByteArray(first);
                    data.writeByteArray(second);
                    data.writeByteArray(third);
                    // A null array is written with a negative length, so the service receives null
                    // for it rather than an empty array.
                    if (this.mRemote.transact(Stub.TRANSACTION_chooseKey, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createByteArray();
                    }
                    return Stub.getDefaultImpl().chooseKey(first, second, third);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int tokenVerify(int value, byte[] first, byte[] second, byte[] third, byte[] fourth) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.devauth.IMiDevAuthInterface");
                    data.writeInt(value);
                    data.writeByteArray(first);
                    data.writeByteArray(second);
                    data.writeByteArray(third);
                    data.writeByteArray(fourth);
                    // The int goes first and then the four arrays, the order onTransact reads them
                    // in.
                    if (this.mRemote.transact(Stub.TRANSACTION_tokenVerify, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().tokenVerify(value, first, second, third, fourth);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] tokenGet(int value, byte[] first, byte[] second, byte[] third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.devauth.IMiDevAuthInterface");
                    data.writeInt(value);
                    data.writeByteArray(first);
                    data.writeByteArray(second);
                    data.writeByteArray(third);
                    // Same transaction shape as newKeyBlobGet: an int and three arrays in, one
                    // array out; only the code differs.
                    if (this.mRemote.transact(Stub.TRANSACTION_tokenGet, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createByteArray();
                    }
                    return Stub.getDefaultImpl().tokenGet(value, first, second, third);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte[] newKeyBlobGet(int value, byte[] first, byte[] second, byte[] third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.devauth.IMiDevAuthInterface");
                    data.writeInt(value);
                    data.writeByteArray(first);
                    data.writeByteArray(second);
                    data.writeByteArray(third);
                    if (this.mRemote.transact(Stub.TRANSACTION_newKeyBlobGet, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createByteArray();
                    }
                    return Stub.getDefaultImpl().newKeyBlobGet(value, first, second, third);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int cleanAllOnlineKeyAndUidData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.devauth.IMiDevAuthInterface");
                    // No arguments follow the token, so the service reads nothing beyond it.
                    if (this.mRemote.transact(Stub.TRANSACTION_cleanAllOnlineKeyAndUidData, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().cleanAllOnlineKeyAndUidData();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String GetUidList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.devauth.IMiDevAuthInterface");
                    if (this.mRemote.transact(Stub.TRANSACTION_GetUidList, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The reply carries a single string, which may be null.
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().GetUidList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int UCarVerifyStart(String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.devauth.IMiDevAuthInterface");
                    // The first string is written first and read first by onTransact.
                    data.writeString(first);
                    data.writeString(second);
                    if (this.mRemote.transact(Stub.TRANSACTION_UCarVerifyStart, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().UCarVerifyStart(first, second);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int UcarCleanAllPublicKeyAndSalt() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.devauth.IMiDevAuthInterface");
                    // Like cleanAllOnlineKeyAndUidData, this sends only the token and reads back
                    // one int.
                    if (this.mRemote.transact(Stub.TRANSACTION_UcarCleanAllPublicKeyAndSalt, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().UcarCleanAllPublicKeyAndSalt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Default is a stand-alone implementation that does no work: strings and arrays come back null
     * and ints come back zero, so callers that use it, for example as the fallback passed to
     * setDefaultImpl, must handle those values.
     */
    public static class Default implements IMiDevAuthInterface {
        @Override
        public String GetUidList() throws RemoteException {
            return null;
        }

        @Override
        public int UCarVerifyStart(String first, String second) throws RemoteException {
            return 0;
        }

        @Override
        public int UcarCleanAllPublicKeyAndSalt() throws RemoteException {
            return 0;
        }

        @Override
        public byte[] chooseKey(byte[] first, byte[] second, byte[] third) throws RemoteException {
            return null;
        }

        @Override
        public int cleanAllOnlineKeyAndUidData() throws RemoteException {
            return 0;
        }

        @Override
        public byte[] getChallenge(int value) throws RemoteException {
            return null;
        }

        @Override
        public byte[] newKeyBlobGet(int value, byte[] first, byte[] second, byte[] third) throws RemoteException {
            return null;
        }

        @Override
        public byte[] tokenGet(int value, byte[] first, byte[] second, byte[] third) throws RemoteException {
            return null;
        }

        @Override
        public int tokenVerify(int value, byte[] first, byte[] second, byte[] third, byte[] fourth) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            // Returning null means this object has no binder, so it cannot be sent to another
            // process or passed to asInterface.
            return null;
        }
    }
}
