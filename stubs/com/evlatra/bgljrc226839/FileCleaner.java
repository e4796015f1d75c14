/*
 * Stand-in for the AirPush SDK's FileCleaner: deletes a file or a folder with its contents.
 */
package com.evlatra.bgljrc226839;

import java.io.File;

final class FileCleaner {
    static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }
}
