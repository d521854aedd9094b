/*
 * Stand-in for the MQS event service: answers which dumps an exception asks for from what each
 * package was told to dump.
 */
package miui.mqsas.sdk;

import java.util.HashMap;
import java.util.Map;

import miui.mqsas.sdk.event.JavaExceptionEvent;

public class MQSEventManagerService extends IMQSEventManager.Stub {
    private final Map<String, Integer> mDumpFlags = new HashMap<>();

    public synchronized void setDumpFlags(String packageName, int flags) {
        mDumpFlags.put(packageName, flags);
    }

    @Override
    public synchronized int checkDumpForJavaException(JavaExceptionEvent event) {
        Integer flags = mDumpFlags.get(event.getPackageName());
        return flags == null ? 0 : flags;
    }
}
