/*
 * Extends android.os.Build so these constants sit beside the platform's. It adds two values
 * computed once at class load: a system-property flag and the RAM size parsed from /proc/meminfo.
 */
package miui.os;

import android.os.SystemProperties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Android's build values, plus the device's memory size.
 */
public class Build extends android.os.Build {

    /** Whether this is a build for markets outside China; read once. */
    public static final boolean IS_INTERNATIONAL_BUILD = SystemProperties.getBoolean("ro.build.international", false);

    /** Total memory in GB, rounded up from MemTotal in /proc/meminfo; 0 when it can't be read. */
    public static final int TOTAL_RAM = readTotalRam();

    private static int readTotalRam() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("MemTotal:")) {
                    // Strips every non-digit, so "MemTotal:  7823456 kB" becomes 7823456.
                    long kb = Long.parseLong(line.replaceAll("\\D+", ""));
                    // Ceiling division by 1048576 KB per GB: 7823456 KB gives (7823456 + 1048575)
                    // / 1048576 = 8.
                    return (int) ((kb + 1024 * 1024 - 1) / (1024 * 1024));
                }
            }
        } catch (IOException | NumberFormatException e) {
            // Unreadable: no memory size is known.
        }
        return 0;
    }
}
