/*
 * Wraps a local Binder so that interface code treats it as a remote object. Every transact goes
 * straight to the wrapped Binder's onTransact, queryLocalInterface always returns null, and the
 * liveness, dump and death-link methods give fixed answers. Tests hand it to an AIDL
 * Stub.asInterface so that arguments and results pass through real Parcel marshalling.
 */
package com.miui.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import java.io.FileDescriptor;

/**
 * A remote-looking binder: it hides the wrapped Binder's local interface, so Stub.asInterface
 * hands out the Proxy and every call crosses a parcel to the Stub's onTransact.
 */
public final class ForwardingBinder implements IBinder {
    private final Binder mTarget;

    public ForwardingBinder(Binder target) {
        mTarget = target;
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The data and reply parcels are passed on unchanged, so the Stub's onTransact reads
        // exactly what the Proxy wrote, and the Proxy reads back what the Stub replied.
        return mTarget.transact(code, data, reply, flags);
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // A null here for every descriptor makes asInterface build the Proxy instead of returning
        // the target's own interface, which would skip parceling.
        return null;
    }

    @Override
    public String getInterfaceDescriptor() {
        return null;
    }

    @Override
    public boolean pingBinder() {
        // The wrapped Binder lives in the same process, so it is reported as reachable and alive
        // without any check.
        return true;
    }

    @Override
    public boolean isBinderAlive() {
        return true;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) {
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) {
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
            ShellCallback shellCallback, ResultReceiver resultReceiver) {
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        // Nothing is ever linked by linkToDeath, so success is reported for any recipient.
        return true;
    }
}
