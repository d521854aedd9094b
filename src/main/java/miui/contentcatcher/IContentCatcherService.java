/*
 * Binder interface an app uses to report activity lifecycle events, WebView changes and input
 * events to the content-catcher service, each tagged with an activity name. For every call the
 * Proxy writes the interface token and then the arguments in a fixed order, sends a synchronous
 * transaction and rethrows any exception the service wrote back. The Stub checks the token, reads
 * the same fields in the same order and calls the implementation. The write order in Proxy and the
 * read order in onTransact must match field by field, and both sides must use the same TRANSACTION
 * codes.
 */
package miui.contentcatcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.InputEvent;

/**
 * Client interface of the content-catcher service.
 */
public interface IContentCatcherService extends IInterface {
    String DESCRIPTOR = "miui.contentcatcher.IContentCatcherService";

    /**
     * These codes travel as plain ints in onActivityEvent; nothing on this side checks that a sent
     * value is one of them.
     */
    int EVENT_CREATE = 1;
    int EVENT_START = 2;
    int EVENT_RESUME = 3;
    int EVENT_PAUSE = 4;
    int EVENT_STOP = 5;
    int EVENT_DESTROY = 6;
    int EVENT_CONTENT_CHANGE = 7;

    void onActivityEvent(String activity, int event) throws RemoteException;

    void onWebView(String activity, boolean set, boolean isForeground) throws RemoteException;

    void onInputEvent(String activity, InputEvent event) throws RemoteException;

    public static abstract class Stub extends Binder implements IContentCatcherService {
        /**
         * Shared by Proxy and Stub. If a code changes on only one side, calls reach the wrong
         * handler or fall through to Binder's default.
         */
        static final int TRANSACTION_onActivityEvent = 1;
        static final int TRANSACTION_onWebView = 2;
        static final int TRANSACTION_onInputEvent = 3;

        public Stub() {
            attachInterface(this, IContentCatcherService.DESCRIPTOR);
        }

        public static IContentCatcherService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IContentCatcherService.DESCRIPTOR);
            if (iin != null && (iin instanceof IContentCatcherService)) {
                return (IContentCatcherService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The descriptor query carries no token, so enforceInterface is not called for it.
                case INTERFACE_TRANSACTION:
                    reply.writeString(IContentCatcherService.DESCRIPTOR);
                    return true;
                case TRANSACTION_onActivityEvent:
                    // enforceInterface throws SecurityException when the token is missing or names
                    // another interface, so no arguments are read.
                    data.enforceInterface(IContentCatcherService.DESCRIPTOR);
                    onActivityEvent(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onWebView:
                    data.enforceInterface(IContentCatcherService.DESCRIPTOR);
                    // Booleans arrive as ints, with any nonzero value meaning true. They are read
                    // in the order set, then isForeground, which is the order the Proxy writes
                    // them.
                    onWebView(data.readString(), data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInputEvent:
                    data.enforceInterface(IContentCatcherService.DESCRIPTOR);
                    // readTypedObject reads the presence marker written by writeTypedObject, so a
                    // null event sent by the Proxy arrives as null.
                    onInputEvent(data.readString(), data.readTypedObject(InputEvent.CREATOR));
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IContentCatcherService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onActivityEvent(String activity, int event) throws RemoteException {
                // Both parcels come from the shared pool and are returned in the finally block
                // whether the call succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IContentCatcherService.DESCRIPTOR);
                    _data.writeString(activity);
                    _data.writeInt(event);
                    // Flags 0 means a synchronous call: the calling thread blocks until the
                    // service's onTransact returns.
                    this.mRemote.transact(TRANSACTION_onActivityEvent, _data, _reply, 0);
                    // Rethrows an exception the service side recorded in the reply, for example
                    // the SecurityException from a failed enforceInterface.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWebView(String activity, boolean set, boolean isForeground) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IContentCatcherService.DESCRIPTOR);
                    _data.writeString(activity);
                    // Encoded as 1 or 0 to match the != 0 decoding in onTransact.
                    _data.writeInt(set ? 1 : 0);
                    _data.writeInt(isForeground ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_onWebView, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInputEvent(String activity, InputEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IContentCatcherService.DESCRIPTOR);
                    _data.writeString(activity);
                    // Writes a presence marker before the event, so a null event can be sent and
                    // decoded.
                    _data.writeTypedObject(event, 0);
                    this.mRemote.transact(TRANSACTION_onInputEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
