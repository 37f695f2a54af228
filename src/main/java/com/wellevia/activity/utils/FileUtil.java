/*
 * Resolves files in a named folder under the app's cache directory, and writes bitmaps as JPEG to
 * a path.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    public static File getCacheFile(Context context, String folder, String name) {
        File dir = new File(context.getCacheDir(), folder);
        // The result of mkdirs is not checked; the returned File only names the path.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // quality goes straight to Bitmap.compress, which expects 0 to 100. Any exception
            // gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.close(out);
        }
    }
}
