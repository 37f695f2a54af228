/*
 * File helpers that report success as a boolean. delete needs the file to exist, and prepareFile
 * leaves an existing file untouched.
 */
package com.wellevia.activity.utils;

import java.io.File;
import java.io.IOException;

public class FileOps {

    public static boolean delete(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Makes the parent folders and an empty file; false when that fails. */
    public static boolean prepareFile(File file) {
        try {
            File parent = file.getParentFile();
            // An existing parent is accepted as is. Only a failed mkdirs on a missing parent stops
            // here.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
