/*
 * Checks whether a Java exception's message reports running out of file descriptors and, when the
 * flags ask for it, writes the thrower's open descriptors to the system log. The dump is one line
 * per descriptor, between start and end marker lines. Each entry under the process's fd directory
 * is a symbolic link whose target names the open file, socket or pipe.
 */
package miui.mqsas.fdmonitor;

import android.util.Slog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import miui.mqsas.scout.ScoutUtils;
import miui.mqsas.sdk.event.JavaExceptionEvent;

/**
 * Finds fd-leak exceptions and logs the open descriptors of the process that threw one.
 */
public class FdInfoManager {
    private static final String FD_LEAK_MSG = "Too many open files";
    private static final int FLAGS_FD_DUMP = 3;

    public static boolean isInterestedFdLeakEvent(JavaExceptionEvent event) {
        String msg = event.getExceptionMessage();
        // A plain, case-sensitive substring match; a null message counts as no match.
        return msg != null && msg.contains(FD_LEAK_MSG);
    }

    /**
     * Bits 1 and 2 both ask for the fd dump: each entry of /proc/pid/fd with its link target.
     */
    public static void dumpIfNeeded(JavaExceptionEvent event, int flags) {
        // The mask covers bits 1 and 2: flags 1, 2 or 3 continue, while flags 4 gives 4 & 3 = 0
        // and returns.
        if ((flags & FLAGS_FD_DUMP) == 0) {
            return;
        }
        int pid = event.getPid();
        File[] fds = new File("/proc/" + pid + "/fd").listFiles();
        // listFiles returns null when the directory cannot be listed, for example after the
        // process has exited or when access is refused.
        if (fds == null) {
            return;
        }
        Slog.w(ScoutUtils.MIUI_JE_TAG, "Fd Log: Dump pid(" + pid + ") Fd Info Start");
        for (File fd : fds) {
            String target;
            try {
                target = Files.readSymbolicLink(fd.toPath()).toString();
            } catch (IOException | UnsupportedOperationException e) {
                // An entry that cannot be resolved, for example one closed after the listing, is
                // logged as "?" instead of ending the dump.
                target = "?";
            }
            Slog.w(ScoutUtils.MIUI_JE_TAG, "Fd Log:" + fd.getName() + " -> " + target);
        }
        Slog.w(ScoutUtils.MIUI_JE_TAG, "Fd Log: Dump pid(" + pid + ") Fd Info End");
    }
}
