/*
 * Backs recovery-system hooks with two helpers: an MD5 digest of a named file, computed by
 * MD5.calculateMD5, and a package validity check delegated to ValidateChecker.
 */
package android.os;

import android.content.Context;
import android.os.updater.MD5;
import android.os.updater.ValidateChecker;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class RecoverySystemStubImpl extends RecoverySystemStub {
    private static final String TAG = "RecoverySystemStubImpl";

    /**
     * Empty or null names and missing files are logged and answered with an empty string instead
     * of a digest.
     */
    public String calculateMD5(String filename) {
        if (TextUtils.isEmpty(filename)) {
            Log.e(TAG, "calculateMD5:filename is empty");
            return "";
        }
        File file = new File(filename);
        if (!file.exists()) {
            Log.e(TAG, "calculateMD5:file not exist");
            return "";
        }
        String md5 = MD5.calculateMD5(file);
        Log.d(TAG, "calculateMD5:file md5 is " + md5);
        return md5;
    }

    public String checkForValidate(Context context, String packageDir, boolean needUpdateNow, String targetMd5) throws IOException {
        // The checker is built outside the try, so anything its constructor throws reaches the
        // caller unwrapped.
        ValidateChecker checker = new ValidateChecker(context, new File(packageDir), needUpdateNow, targetMd5);
        try {
            String status = checker.checkValidate();
            // An empty or null status throws here and is caught just below. Every IOException
            // therefore leaves with the same generic message and no cause attached.
            if (TextUtils.isEmpty(status)) {
                throw new IOException("Request validate fail is null");
            }
            return status;
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("Request validate fail IOException");
        }
    }
}
