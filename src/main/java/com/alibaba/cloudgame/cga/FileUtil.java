package com.alibaba.cloudgame.cga;

import java.io.File;

public class FileUtil {
    /**
     * Deletes the file, or the directory with everything in it. Returns false when nothing was
     * there or something could not be deleted.
     */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
