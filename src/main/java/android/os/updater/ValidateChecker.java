/*
 * Hashes the package file with MD5.calculateMD5 and compares the result to the expected sum,
 * treating the empty string returned for an unreadable file as an I/O failure rather than as a
 * mismatch.
 */
package android.os.updater;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Checks an update package against the MD5 it is expected to have.
 */
public class ValidateChecker {
    public static final String STATUS_VALID = "valid";
    public static final String STATUS_INVALID = "invalid";

    private final Context mContext;
    private final File mPackageFile;
    private final boolean mNeedUpdateNow;
    private final String mTargetMd5;

    public ValidateChecker(Context context, File packageFile, boolean needUpdateNow, String targetMd5) {
        mContext = context;
        mPackageFile = packageFile;
        mNeedUpdateNow = needUpdateNow;
        mTargetMd5 = targetMd5;
    }

    /**
     * "valid" when the package's MD5 matches the target (case ignored), else "invalid".
     */
    public String checkValidate() throws IOException {
        String md5 = MD5.calculateMD5(mPackageFile);
        // calculateMD5 returns "" only on a read or algorithm error, so an empty result is raised
        // as an IOException instead of reporting invalid.
        if (md5.isEmpty()) {
            throw new IOException("cannot read " + mPackageFile);
        }
        // A null target never matches and gives invalid; "AB12" against "ab12" matches and gives
        // valid.
        return md5.equalsIgnoreCase(mTargetMd5) ? STATUS_VALID : STATUS_INVALID;
    }
}
