/*
 * Stand-in for the native mqsasd daemon (it captures logs and runs device commands as root, and is
 * not rebuilt here): records each request it is given and takes every command.
 */
package miui.mqsas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MQSNativeService extends IMQSNative.Stub {

    /** Each captureLog request, its ten arguments in order. */
    public final List<List<Object>> captures = new ArrayList<>();

    /** Each runCommand request: action, params, timeout. */
    public final List<List<Object>> commands = new ArrayList<>();

    @Override
    public synchronized void captureLog(String type, String headline, List<String> actions, List<String> params,
            boolean zip, int pid, boolean debug, String where, List<String> includeFiles, boolean last) {
        captures.add(Arrays.asList(type, headline, actions, params, zip, pid, debug, where, includeFiles, last));
    }

    @Override
    public synchronized int runCommand(String action, String params, int timeout) {
        commands.add(Arrays.asList(action, params, timeout));
        return 0;
    }
}
