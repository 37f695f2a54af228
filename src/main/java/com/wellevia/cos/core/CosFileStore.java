/*
 * Creates files together with their parent folders and writes streams into them. It writes either
 * straight to the target or through a temporary file that is then renamed onto the target.
 * Failures surface as IOException.
 */
package com.wellevia.cos.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the downloads: created with their folders, written from a stream, moved into place.
 */
public class CosFileStore {

    public File createFile(String path, boolean replace) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // With replace, the old file is deleted so that createNewFile makes a fresh empty one;
        // without it, an existing file is returned as it is.
        if (file.exists() && replace) {
            file.delete();
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + path);
        }
        return file;
    }

    public void saveStream(InputStream in, String path) throws IOException {
        createFile(path, true);
        // The caller's stream is closed here too, because it is one of the try resources.
        try (InputStream input = in; FileOutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /** Writes to tempPath, then moves it to savePath. */
    public void saveStreamTo(InputStream in, String tempPath, String savePath) throws IOException {
        saveStream(in, tempPath);
        File target = createFile(savePath, true);
        // createFile leaves an empty file at savePath; removing it gives renameTo a free target.
        target.delete();
        if (!new File(tempPath).renameTo(target)) {
            throw new IOException("cannot move to " + savePath);
        }
    }
}
