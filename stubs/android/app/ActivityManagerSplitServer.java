/*
 * Stand-in for the host activity manager's split-activity bookkeeping: keeps the entry stack of
 * split activities and the last one resumed, as the client's transactions tell it.
 */
package android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.MiuiBinderTransaction;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerSplitServer extends IActivityManager.Default {
    public final List<IBinder> entryStack = new ArrayList<>();
    public IBinder lastSplitActivity;

    private final Binder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case MiuiBinderTransaction.IActivityManager.ADD_TO_ENTRY_STACK_TRANSACTION:
                case MiuiBinderTransaction.IActivityManager.REMOVE_FROM_ENTRY_STACK_TRANSACTION:
                case MiuiBinderTransaction.IActivityManager.SET_LAST_SPLIT_ACTIVITY_TRANSACTION:
                    data.enforceInterface(MiuiBinderTransaction.IActivityManager.ACTIVITYMANAGER_DESCRIPTOR);
                    handle(code, data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    private synchronized void handle(int code, IBinder token) {
        if (code == MiuiBinderTransaction.IActivityManager.ADD_TO_ENTRY_STACK_TRANSACTION) {
            entryStack.add(token);
        } else if (code == MiuiBinderTransaction.IActivityManager.REMOVE_FROM_ENTRY_STACK_TRANSACTION) {
            entryStack.remove(token);
        } else {
            lastSplitActivity = token;
        }
    }

    @Override
    public IBinder asBinder() {
        return mBinder;
    }
}
