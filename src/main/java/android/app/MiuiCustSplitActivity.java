/*
 * Reports a split activity's lifecycle to the activity manager through raw binder transactions.
 * initSplitMode stores the activity's token and adds it to the entry stack, resume marks it as the
 * last split activity, and finish or destroy removes it. Every report goes through tell, which
 * sends the stored token, so initSplitMode must run first or the token written is null. The other
 * lifecycle hooks change no state.
 */
package android.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.MiuiBinderTransaction;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * An activity that opens split beside the one that started it. It keeps the activity manager's
 * split bookkeeping up to date about its activity.
 */
public class MiuiCustSplitActivity {
    private static final String TAG = "MiuiCustSplitActivity";
    /**
     * A bit in the intent's extended flags; with flags 6, 6 & 4 = 4, which is nonzero, so a split
     * is requested.
     */
    private static final int FLAG_SPLIT = 4;

    private IBinder mToken;
    private boolean mLastReportedMultiWindowMode;
    private int mSplitActivityOrientation;

    public MiuiCustSplitActivity() {
    }

    public boolean isRequestSplit(Activity activity) {
        return (activity.getIntent().getExtendedFlags() & FLAG_SPLIT) != 0;
    }

    public void initSplitMode(IBinder token) {
        mToken = token;
        tell(MiuiBinderTransaction.IActivityManager.ADD_TO_ENTRY_STACK_TRANSACTION);
    }

    public void onSplitActivityResume() {
        tell(MiuiBinderTransaction.IActivityManager.SET_LAST_SPLIT_ACTIVITY_TRANSACTION);
    }

    public void splitActivityFinish() {
        tell(MiuiBinderTransaction.IActivityManager.REMOVE_FROM_ENTRY_STACK_TRANSACTION);
    }

    public void onSplitActivityDestroy() {
        tell(MiuiBinderTransaction.IActivityManager.REMOVE_FROM_ENTRY_STACK_TRANSACTION);
    }

    /**
     * The started activity opens split too; the host starts it.
     */
    public boolean handleStartSplitActivity(Intent intent) {
        // Marking the intent makes isRequestSplit true for the started activity; returning false
        // leaves the actual start to the caller.
        intent.addExtendedFlags(FLAG_SPLIT);
        return false;
    }

    public void setLastReportedMultiWindowMode(boolean inMultiWindowMode) {
        mLastReportedMultiWindowMode = inMultiWindowMode;
    }

    public void setSplitActivityOrientation(int orientation) {
        mSplitActivityOrientation = orientation;
    }

    public void handleBackPressed() {
        // The activity manager keeps no state about back presses.
    }

    public void onSplitActivityConfigurationChanged(Configuration newConfig) {
        // The split bookkeeping does not depend on the configuration.
    }

    public void onSplitActivityNewIntent(Intent intent) {
        // A new intent leaves the activity where it is in the entry stack.
    }

    public void onSplitActivityPaused() {
        // Pausing leaves the activity where it is in the entry stack.
    }

    public void onSplitActivityRestart() {
        // Restarting leaves the activity where it is in the entry stack.
    }

    public void onSplitActivityStop() {
        // Stopping leaves the activity where it is in the entry stack.
    }

    /**
     * Looks up the activity manager on each call and, if it is present, sends code with the
     * interface token and mToken; a remote failure is only logged, so callers never see it.
     */
    private void tell(int code) {
        IActivityManager am = IActivityManager.Stub.asInterface(ServiceManager.getService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(MiuiBinderTransaction.IActivityManager.ACTIVITYMANAGER_DESCRIPTOR);
            data.writeStrongBinder(mToken);
            am.asBinder().transact(code, data, reply, 0);
            // readException turns an error the remote side wrote into the reply into an exception
            // here; only RemoteException is caught below, and anything else reaches the caller.
            reply.readException();
        } catch (RemoteException e) {
            Log.w(TAG, "split transaction " + code + " failed", e);
        } finally {
            // Both parcels come from a pool and go back in finally, even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }
}
