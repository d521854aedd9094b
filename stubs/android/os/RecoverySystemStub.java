/*
 * Stand-in for the host framework's hook type android.os.RecoverySystemStub.
 */
package android.os;

import android.content.Context;

import java.io.IOException;

public abstract class RecoverySystemStub {

    public String calculateMD5(String filename) {
        return null;
    }

    public String checkForValidate(Context context, String packageDir, boolean needUpdateNow, String targetMd5)
            throws IOException {
        return null;
    }
}
