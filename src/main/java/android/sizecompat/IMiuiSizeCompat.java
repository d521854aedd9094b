/*
 * Defines a Binder interface for eleven calls that read and change per-package aspect-ratio
 * settings and a package's ratio, and that cancel a notification, restore a previous ratio and
 * switch a window container to fullscreen. A caller gets an implementation from Stub.asInterface.
 * In the same process that is the Stub object itself; otherwise it is a Proxy, which writes the
 * arguments into a Parcel and sends them under a numeric transaction code. Stub.onTransact
 * receives the call, reads the arguments back in the same order, calls the concrete method and
 * writes the result into the reply. Maps travel as a count followed by keyed entries. The Proxy
 * and Stub layouts must stay identical, or the calls break.
 */
package android.sizecompat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.window.WindowContainerToken;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * Every method declares RemoteException because, through a Proxy, each call crosses a process
 * boundary and can fail in transport or rethrow a server-side exception.
 */
public interface IMiuiSizeCompat extends IInterface {
    /**
     * The Proxy writes this token first in every request, and onTransact checks it with
     * enforceInterface before reading any argument. The Proxy repeats the same text as a literal,
     * so both must change together.
     */
    String DESCRIPTOR = "android.sizecompat.IMiuiSizeCompat";

    /**
     * No-op implementation: void calls do nothing, boolean calls return false, the ratio getter
     * returns 0 and every map getter returns null. It can serve as a base or as the fallback
     * passed to setDefaultImpl.
     */
    public static class Default implements IMiuiSizeCompat {
        public IBinder asBinder() {
            // Returns null because this object is not backed by any Binder, so it cannot be handed
            // to another process.
            return null;
        }

        public void cancelSizeCompatNotification(String packageName) throws RemoteException {
        }

        public Map<String, AspectRatioInfo> getMiuiGameSizeCompatEnabledApps() throws RemoteException {
            return null;
        }

        public float getMiuiSizeCompatAppRatio(String packageName) throws RemoteException {
            return 0.0f;
        }

        public Map<String, AspectRatioInfo> getMiuiSizeCompatEnabledApps() throws RemoteException {
            return null;
        }

        public Map<String, AspectRatioInfo> getMiuiSizeCompatInstalledApps() throws RemoteException {
            return null;
        }

        public void restorePrevRatio() throws RemoteException {
        }

        public boolean setMiuiGameSizeCompatList(String packageName, boolean inList) throws RemoteException {
            return false;
        }

        public boolean setMiuiSizeCompatEnabled(String packageName, AspectRatioInfo ratioInfo) throws RemoteException {
            return false;
        }

        public boolean setMiuiSizeCompatList(Map<String, AspectRatioInfo> info, boolean inList) throws RemoteException {
            return false;
        }

        public boolean setMiuiSizeCompatRatio(String packageName, float ratio, boolean force, boolean isConfigChange) throws RemoteException {
            return false;
        }

        public boolean switchToFullscreen(WindowContainerToken wct) throws RemoteException {
            return false;
        }
    }

    /**
     * Server-side base class: a concrete service extends it and implements the interface methods,
     * and onTransact turns incoming transactions into calls on those methods.
     */
    public static abstract class Stub extends Binder implements IMiuiSizeCompat {
        /**
         * Transaction codes 1 to 11, one per method. The Proxy passes the same numbers to transact
         * as bare literals, so renumbering a constant also means editing the matching Proxy call,
         * or requests reach the wrong case.
         */
        static final int TRANSACTION_cancelSizeCompatNotification = 7;
        static final int TRANSACTION_getMiuiGameSizeCompatEnabledApps = 10;
        static final int TRANSACTION_getMiuiSizeCompatAppRatio = 11;
        static final int TRANSACTION_getMiuiSizeCompatEnabledApps = 1;
        static final int TRANSACTION_getMiuiSizeCompatInstalledApps = 8;
        static final int TRANSACTION_restorePrevRatio = 6;
        static final int TRANSACTION_setMiuiGameSizeCompatList = 9;
        static final int TRANSACTION_setMiuiSizeCompatEnabled = 2;
        static final int TRANSACTION_setMiuiSizeCompatList = 3;
        static final int TRANSACTION_setMiuiSizeCompatRatio = 4;
        static final int TRANSACTION_switchToFullscreen = 5;

        /**
         * Client-side implementation that turns each interface call into one synchronous transact
         * on the remote Binder and decodes the reply.
         */
        static class Proxy implements IMiuiSizeCompat {
            /**
             * Process-wide fallback, set once through setDefaultImpl. It is used only when
             * transact returns false, which means the remote side did not handle the code.
             */
            public static IMiuiSizeCompat sDefaultImpl;
            /**
             * The remote Binder that every call transacts on. asBinder returns it unchanged.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void cancelSizeCompatNotification(String packageName) throws RemoteException {
                // Both parcels come from the Parcel pool and go back in the finally block, so they
                // are released even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token lets the receiver's enforceInterface reject a parcel meant for
                    // another interface.
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    _data.writeString(packageName);
                    // The reply is read when transact succeeded. It is also read when it failed
                    // but there is no fallback, which surfaces whatever the reply holds. Only a
                    // failed transact with a fallback set delegates to the fallback.
                    if (this.mRemote.transact(7, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // readException rethrows, on the client, any exception the server recorded
                        // with its reply header. It returns normally when the server wrote
                        // writeNoException.
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().cancelSizeCompatNotification(packageName);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return "android.sizecompat.IMiuiSizeCompat";
            }

            public Map<String, AspectRatioInfo> getMiuiGameSizeCompatEnabledApps() throws RemoteException {
                Map<String, AspectRatioInfo> map;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    // Flag 0 makes this a blocking two-way call, so the reply parcel is filled
                    // before transact returns.
                    if (this.mRemote.transact(10, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // A count of -1 means the server's map was null. Any other value is the
                        // number of entries that follow.
                        int _result_length = _reply.readInt();
                        if (_result_length < 0) {
                            map = null;
                        } else {
                            map = new HashMap<>();
                        }
                        final Map<String, AspectRatioInfo> _result = map;
                        // IntStream.range with a negative count is empty, so the null case reads
                        // no entries. For count 2 the helper runs twice, each time reading one key
                        // and one value.
                        IntStream.range(0, _result_length).forEach(i -> readGameSizeCompatEnabledApp(_reply, _result, i));
                    } else {
                        // Returning from inside the try still runs the finally block, so the
                        // parcels are recycled here too.
                        return Stub.getDefaultImpl().getMiuiGameSizeCompatEnabledApps();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return map;
            }

            /**
             * Reads one entry written by Stub.writeAspectRatioEntry: a key string, then a presence
             * flag, then the parcelable only when the flag is nonzero. The index argument is not
             * used, so the entries must be read strictly in order.
             */
            static void readGameSizeCompatEnabledApp(Parcel _reply, Map<String, AspectRatioInfo> _result, int i) {
                AspectRatioInfo aspectRatioInfo;
                String _key = _reply.readString();
                if (_reply.readInt() != 0) {
                    aspectRatioInfo = AspectRatioInfo.CREATOR.createFromParcel(_reply);
                } else {
                    aspectRatioInfo = null;
                }
                // HashMap.put means a repeated key overwrites the earlier entry. A zero flag
                // stores a null value, so a serialized {"p" -> null} (count 1, "p", 0) decodes
                // back to one key that maps to null.
                _result.put(_key, aspectRatioInfo);
            }

            public float getMiuiSizeCompatAppRatio(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    _data.writeString(packageName);
                    if (this.mRemote.transact(11, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The reply carries only a float after the exception header, matching
                        // writeFloat in the code-11 case of onTransact.
                        return _reply.readFloat();
                    }
                    return Stub.getDefaultImpl().getMiuiSizeCompatAppRatio(packageName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Map<String, AspectRatioInfo> getMiuiSizeCompatEnabledApps() throws RemoteException {
                Map<String, AspectRatioInfo> map;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    // Same wire format as the code-10 getter: count or -1, then key, flag and
                    // optional value for each entry.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result_length = _reply.readInt();
                        if (_result_length < 0) {
                            map = null;
                        } else {
                            map = new HashMap<>();
                        }
                        final Map<String, AspectRatioInfo> _result = map;
                        IntStream.range(0, _result_length).forEach(i -> readSizeCompatEnabledApp(_reply, _result, i));
                    } else {
                        return Stub.getDefaultImpl().getMiuiSizeCompatEnabledApps();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return map;
            }

            /**
             * Same entry layout as readGameSizeCompatEnabledApp. These helpers are kept separate
             * per call but must stay byte-compatible with writeAspectRatioEntry.
             */
            static void readSizeCompatEnabledApp(Parcel _reply, Map<String, AspectRatioInfo> _result, int i) {
                AspectRatioInfo aspectRatioInfo;
                String _key = _reply.readString();
                if (_reply.readInt() != 0) {
                    aspectRatioInfo = AspectRatioInfo.CREATOR.createFromParcel(_reply);
                } else {
                    aspectRatioInfo = null;
                }
                _result.put(_key, aspectRatioInfo);
            }

            public Map<String, AspectRatioInfo> getMiuiSizeCompatInstalledApps() throws RemoteException {
                Map<String, AspectRatioInfo> map;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    // Code 8 returns the installed-apps map in the same count-and-entries format.
                    if (this.mRemote.transact(8, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result_length = _reply.readInt();
                        if (_result_length < 0) {
                            map = null;
                        } else {
                            map = new HashMap<>();
                        }
                        final Map<String, AspectRatioInfo> _result = map;
                        IntStream.range(0, _result_length).forEach(i -> readSizeCompatInstalledApp(_reply, _result, i));
                    } else {
                        return Stub.getDefaultImpl().getMiuiSizeCompatInstalledApps();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return map;
            }

            static void readSizeCompatInstalledApp(Parcel _reply, Map<String, AspectRatioInfo> _result, int i) {
                AspectRatioInfo aspectRatioInfo;
                String _key = _reply.readString();
                if (_reply.readInt() != 0) {
                    aspectRatioInfo = AspectRatioInfo.CREATOR.createFromParcel(_reply);
                } else {
                    aspectRatioInfo = null;
                }
                _result.put(_key, aspectRatioInfo);
            }

            public void restorePrevRatio() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    // The call carries no arguments beyond the token. The reply is read only for a
                    // possible exception.
                    if (this.mRemote.transact(6, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().restorePrevRatio();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean setMiuiGameSizeCompatList(String packageName, boolean inList) throws RemoteException {
                // Starts false, so the result stays false unless the reply's int is nonzero or the
                // fallback returns true.
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    _data.writeString(packageName);
                    // Booleans travel as ints. The server tests them with != 0, so any nonzero
                    // value counts as true.
                    _data.writeInt(inList ? 1 : 0);
                    if (this.mRemote.transact(9, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Reads the int that onTransact writes as _result ? 1 : 0 after
                        // writeNoException.
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                    } else {
                        _result = Stub.getDefaultImpl().setMiuiGameSizeCompatList(packageName, inList);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean setMiuiSizeCompatEnabled(String packageName, AspectRatioInfo ratioInfo) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    _data.writeString(packageName);
                    // A presence flag precedes the parcelable. With null only the 0 is written,
                    // and the server's matching readInt check then builds null instead of reading
                    // fields.
                    if (ratioInfo != null) {
                        _data.writeInt(1);
                        ratioInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                    } else {
                        _result = Stub.getDefaultImpl().setMiuiSizeCompatEnabled(packageName, ratioInfo);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean setMiuiSizeCompatList(Map<String, AspectRatioInfo> info, boolean inList) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    // -1 marks a null map, so the server can tell null from an empty map, which is
                    // written as count 0.
                    if (info == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(info.size());
                        // Entries follow the count in the map's iteration order. The server does
                        // not depend on that order because it rebuilds a HashMap.
                        info.forEach((key, value) -> writeSizeCompatListEntry(_data, key, value));
                    }
                    // inList is written after all entries, because the server reads it only once
                    // its entry loop has consumed exactly count entries.
                    _data.writeInt(inList ? 1 : 0);
                    if (this.mRemote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                    } else {
                        _result = Stub.getDefaultImpl().setMiuiSizeCompatList(info, inList);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Writes one entry in the layout that Stub.readAspectRatioEntry expects: key string,
             * then 1 and the parcelable, or just 0 for a null value.
             */
            static void writeSizeCompatListEntry(Parcel _data, String _key, AspectRatioInfo _value) {
                _data.writeString(_key);
                if (_value != null) {
                    _data.writeInt(1);
                    _value.writeToParcel(_data, 0);
                    // The early return keeps the 0 flag from being written after a present value,
                    // which would leave an extra int that shifts every later read.
                    return;
                }
                _data.writeInt(0);
            }

            public boolean setMiuiSizeCompatRatio(String packageName, float ratio, boolean force, boolean isConfigChange) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    _data.writeString(packageName);
                    // The order string, float, int, int must match the code-4 case, which reads
                    // packageName, ratio, force and then isConfigChange.
                    _data.writeFloat(ratio);
                    _data.writeInt(force ? 1 : 0);
                    _data.writeInt(isConfigChange ? 1 : 0);
                    if (this.mRemote.transact(4, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                    } else {
                        _result = Stub.getDefaultImpl().setMiuiSizeCompatRatio(packageName, ratio, force, isConfigChange);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean switchToFullscreen(WindowContainerToken wct) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.sizecompat.IMiuiSizeCompat");
                    // A WindowContainerToken is written with the same presence-flag scheme used
                    // for AspectRatioInfo.
                    if (wct != null) {
                        _data.writeInt(1);
                        wct.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(5, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                    } else {
                        _result = Stub.getDefaultImpl().switchToFullscreen(wct);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * attachInterface records this object under DESCRIPTOR, so queryLocalInterface in the same
         * process returns it and asInterface skips the Proxy.
         */
        public Stub() {
            attachInterface(this, IMiuiSizeCompat.DESCRIPTOR);
        }

        /**
         * Null input gives null. A local object registered under this descriptor is returned
         * directly with no parceling, and any other Binder is wrapped in a new Proxy.
         */
        public static IMiuiSizeCompat asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMiuiSizeCompat.DESCRIPTOR);
            // The instanceof check guards against a local interface that is registered under this
            // descriptor but does not implement this type. Such an object is wrapped in a Proxy
            // instead of being cast.
            if (iin == null || !(iin instanceof IMiuiSizeCompat)) {
                return new Proxy(obj);
            }
            return (IMiuiSizeCompat) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the server for each incoming transaction. Each case checks the token, reads the
         * arguments in the Proxy's write order, calls the abstract method and writes
         * writeNoException, then the result. Returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered
                // without enforceInterface because the caller may not know the interface yet.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(IMiuiSizeCompat.DESCRIPTOR);
                    return true;
                case TRANSACTION_getMiuiSizeCompatEnabledApps: {
                    // enforceInterface reads the token the Proxy wrote first and throws if it does
                    // not match DESCRIPTOR. Only after that does the data position sit on the
                    // first argument.
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    Map<String, AspectRatioInfo> _result = getMiuiSizeCompatEnabledApps();
                    // The no-exception header must come before the payload, because the Proxy
                    // calls readException before it reads the count.
                    reply.writeNoException();
                    if (_result == null) {
                        reply.writeInt(-1);
                    } else {
                        reply.writeInt(_result.size());
                        _result.forEach((key, value) -> writeAspectRatioEntry(reply, key, value));
                    }
                    return true;
                }
                case TRANSACTION_setMiuiSizeCompatEnabled: {
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    String packageName = data.readString();
                    AspectRatioInfo ratioInfo;
                    // Mirrors the Proxy's presence flag: nonzero means an AspectRatioInfo follows,
                    // 0 means pass null to the implementation.
                    if (data.readInt() != 0) {
                        ratioInfo = AspectRatioInfo.CREATOR.createFromParcel(data);
                    } else {
                        ratioInfo = null;
                    }
                    boolean _result = setMiuiSizeCompatEnabled(packageName, ratioInfo);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMiuiSizeCompatList: {
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    // A negative length rebuilds null. The range below is then empty, so
                    // readAspectRatioEntry never runs against the null map.
                    int _length = data.readInt();
                    Map<String, AspectRatioInfo> map;
                    if (_length < 0) {
                        map = null;
                    } else {
                        map = new HashMap<>();
                    }
                    final Map<String, AspectRatioInfo> info = map;
                    // Consumes exactly _length entries, which leaves the read position on the
                    // trailing inList int.
                    IntStream.range(0, _length).forEach(i -> readAspectRatioEntry(data, info, i));
                    boolean inList = data.readInt() != 0;
                    boolean _result = setMiuiSizeCompatList(info, inList);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMiuiSizeCompatRatio: {
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    String packageName = data.readString();
                    float ratio = data.readFloat();
                    // The two booleans are read in the same order the Proxy wrote them: force
                    // first, then isConfigChange.
                    boolean force = data.readInt() != 0;
                    boolean isConfigChange = data.readInt() != 0;
                    boolean _result = setMiuiSizeCompatRatio(packageName, ratio, force, isConfigChange);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_switchToFullscreen: {
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    WindowContainerToken wct;
                    if (data.readInt() != 0) {
                        wct = WindowContainerToken.CREATOR.createFromParcel(data);
                    } else {
                        wct = null;
                    }
                    boolean _result = switchToFullscreen(wct);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // A void call only needs the exception header, which the Proxy's readException
                // consumes.
                case TRANSACTION_restorePrevRatio:
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    restorePrevRatio();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelSizeCompatNotification:
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    // The package name is read inline, since it is the only argument after the
                    // token.
                    cancelSizeCompatNotification(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getMiuiSizeCompatInstalledApps: {
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    Map<String, AspectRatioInfo> _result = getMiuiSizeCompatInstalledApps();
                    reply.writeNoException();
                    if (_result == null) {
                        reply.writeInt(-1);
                    } else {
                        reply.writeInt(_result.size());
                        _result.forEach((key, value) -> writeAspectRatioEntry(reply, key, value));
                    }
                    return true;
                }
                case TRANSACTION_setMiuiGameSizeCompatList: {
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    String packageName = data.readString();
                    boolean inList = data.readInt() != 0;
                    boolean _result = setMiuiGameSizeCompatList(packageName, inList);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getMiuiGameSizeCompatEnabledApps: {
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    Map<String, AspectRatioInfo> _result = getMiuiGameSizeCompatEnabledApps();
                    reply.writeNoException();
                    if (_result == null) {
                        reply.writeInt(-1);
                    } else {
                        reply.writeInt(_result.size());
                        _result.forEach((key, value) -> writeAspectRatioEntry(reply, key, value));
                    }
                    return true;
                }
                case TRANSACTION_getMiuiSizeCompatAppRatio: {
                    data.enforceInterface(IMiuiSizeCompat.DESCRIPTOR);
                    // Writes a bare float after the header, matching the Proxy's readFloat.
                    float _result = getMiuiSizeCompatAppRatio(data.readString());
                    reply.writeNoException();
                    reply.writeFloat(_result);
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles standard framework
                    // codes and returns false for the rest. A Proxy that sees false can then fall
                    // back to the default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Serializes one map entry of a reply as key, presence flag and optional value. The count
         * must already be written, because the Proxy reads the count before any entry.
         */
        static void writeAspectRatioEntry(Parcel reply, String _key, AspectRatioInfo _value) {
            reply.writeString(_key);
            if (_value != null) {
                reply.writeInt(1);
                // Passes 1, which is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, because this object
                // is a return value. The Proxy writes argument values with flag 0.
                _value.writeToParcel(reply, 1);
                return;
            }
            reply.writeInt(0);
        }

        /**
         * Server-side reader for request map entries, which share the entry layout the Proxy uses
         * for replies. Like the Proxy helpers, it ignores the index and relies on strict
         * sequential reads.
         */
        static void readAspectRatioEntry(Parcel data, Map<String, AspectRatioInfo> _result, int i) {
            AspectRatioInfo aspectRatioInfo;
            String _key = data.readString();
            if (data.readInt() != 0) {
                aspectRatioInfo = AspectRatioInfo.CREATOR.createFromParcel(data);
            } else {
                aspectRatioInfo = null;
            }
            _result.put(_key, aspectRatioInfo);
        }

        /**
         * The fallback can be installed only once per process: a second call throws even if it
         * passes null. Passing null while none is set returns false and leaves the fallback unset.
         */
        public static boolean setDefaultImpl(IMiuiSizeCompat impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns the fallback that the Proxy consults after an unhandled transact. It is null
         * until setDefaultImpl succeeds.
         */
        public static IMiuiSizeCompat getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * The abstract calls that a Stub subclass implements and a Proxy forwards. Each parameter
     * order here fixes the wire order used by both sides.
     */
    void cancelSizeCompatNotification(String packageName) throws RemoteException;

    Map<String, AspectRatioInfo> getMiuiGameSizeCompatEnabledApps() throws RemoteException;

    float getMiuiSizeCompatAppRatio(String packageName) throws RemoteException;

    Map<String, AspectRatioInfo> getMiuiSizeCompatEnabledApps() throws RemoteException;

    Map<String, AspectRatioInfo> getMiuiSizeCompatInstalledApps() throws RemoteException;

    void restorePrevRatio() throws RemoteException;

    boolean setMiuiGameSizeCompatList(String packageName, boolean inList) throws RemoteException;

    boolean setMiuiSizeCompatEnabled(String packageName, AspectRatioInfo ratioInfo) throws RemoteException;

    /**
     * A null map and an empty map reach the implementation differently: null stays null, while an
     * empty map arrives as a new empty HashMap.
     */
    boolean setMiuiSizeCompatList(Map<String, AspectRatioInfo> info, boolean inList) throws RemoteException;

    boolean setMiuiSizeCompatRatio(String packageName, float ratio, boolean force, boolean isConfigChange) throws RemoteException;

    /**
     * The token may arrive as null when the caller passed null, because the presence flag is then
     * 0.
     */
    boolean switchToFullscreen(WindowContainerToken wct) throws RemoteException;
}
