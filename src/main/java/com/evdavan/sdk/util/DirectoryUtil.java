/*
 * Null-tolerant file helpers. A null File counts as missing and as not deleted.
 */
package com.evdavan.sdk.util;

import java.io.File;

public class DirectoryUtil {
    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the directory already exists or mkdirs created it and any missing parents.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }
}
