/*
 * Binder plumbing for the shortcut settings service. The interface declares no calls, so the only
 * traffic is the descriptor query. asInterface returns the local Stub when the binder lives in
 * this process and otherwise a Proxy around the remote binder, while Default has no binder at all.
 */
package miui.hardware.input;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiuiShortcutManager extends IInterface {
    String DESCRIPTOR = "miui.hardware.input.IMiuiShortcutManager";

    public static class Default implements IMiuiShortcutManager {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IMiuiShortcutManager {

        public Stub() {
            // Registers this object under DESCRIPTOR so in-process lookups return it without a
            // Proxy.
            attachInterface(this, IMiuiShortcutManager.DESCRIPTOR);
        }

        public static IMiuiShortcutManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A remote binder has no local interface, so this yields null across processes and the
            // code falls through to the Proxy.
            IInterface iin = obj.queryLocalInterface(IMiuiShortcutManager.DESCRIPTOR);
            if (iin != null && (iin instanceof IMiuiShortcutManager)) {
                return (IMiuiShortcutManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered without a token check; every other code goes to
            // Binder.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(IMiuiShortcutManager.DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMiuiShortcutManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the constant descriptor without asking the remote side.
             */
            public String getInterfaceDescriptor() {
                return IMiuiShortcutManager.DESCRIPTOR;
            }
        }
    }
}
