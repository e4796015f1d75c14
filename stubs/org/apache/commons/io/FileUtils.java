/*
 * Stand-in for commons-io's FileUtils, with the two members this app calls under their
 * obfuscated names: deleting a folder with all it holds.
 */
package org.apache.commons.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** deleteDirectory: a folder that is not there is left alone; a file that stays throws. */
    public static void c(File directory) throws IOException {
        if (!directory.exists()) return;
        if (!directory.isDirectory()) throw new IllegalArgumentException(directory + " is not a directory");
        File[] files = directory.listFiles();
        if (files == null) throw new IOException("Failed to list contents of " + directory);
        for (File file : files) {
            if (file.isDirectory()) c(file);
            else if (!file.delete()) throw new IOException("Unable to delete file: " + file);
        }
        if (!directory.delete()) throw new IOException("Unable to delete directory " + directory);
    }

    /** deleteQuietly: deletes a file or folder, never throws, tells whether it is gone. */
    public static boolean d(File file) {
        if (file == null) return false;
        try {
            if (file.isDirectory()) c(file);
        } catch (Exception ignored) {
        }
        try {
            return file.delete() || !file.exists();
        } catch (Exception ignored) {
            return false;
        }
    }
}
