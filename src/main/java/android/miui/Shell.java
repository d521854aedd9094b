/*
 * Creates symbolic links and deletes files through the Java file APIs.
 */
package android.miui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File operations that older releases run through a shell.
 */
public class Shell {

    private Shell() {
    }

    public static void link(String target, String linkPath) throws IOException {
        // Creates linkPath pointing at target; Files throws if linkPath already exists.
        Files.createSymbolicLink(Paths.get(linkPath), Paths.get(target));
    }

    public static void remove(String path) {
        // A missing path or a failed delete raises nothing, since File.delete only returns false.
        new File(path).delete();
    }
}
