/*
 * Stand-in for the security service's access control: answers with the screen a package was
 * locked behind, null for the rest.
 */
package miui.security;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class SecurityServer extends ISecurityManager.Stub {
    private final Map<String, Intent> mLocked = new HashMap<>();

    public synchronized void lock(String packageName, Intent screen) {
        mLocked.put(packageName, screen);
    }

    @Override
    public synchronized Intent checkAccessControl(String packageName, int userId) {
        return mLocked.get(packageName);
    }
}
