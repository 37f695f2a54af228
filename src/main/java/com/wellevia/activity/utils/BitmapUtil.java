/*
 * Both public methods end in insert, which creates an album entry and writes the bytes into it.
 * The file variant first reads the whole file into memory. Failures return null instead of
 * throwing, and any stream a method opened is closed in its finally block.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves an image into the phone's album through MediaStore.
 */
public class BitmapUtil {

    public static Uri saveImageToAlbum(Activity activity, byte[] bytes) {
        return insert(activity, bytes);
    }

    public static Uri saveImageToAlbum(Activity activity, String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length. The loop repeats read until the buffer is
            // full or the stream ends, because one read may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return insert(activity, data);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    private static Uri insert(Activity activity, byte[] data) {
        ContentValues values = new ContentValues();
        // The display name is made from the current time in milliseconds, and the MIME type is set
        // to JPEG for every input.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "wp_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = null;
        OutputStream out = null;
        try {
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when the provider does not create the row. The method then
            // returns null without writing.
            if (uri == null) {
                return null;
            }
            out = activity.getContentResolver().openOutputStream(uri);
            if (out == null) {
                return null;
            }
            out.write(data);
            return uri;
        } catch (Exception e) {
            Logger.e("saveImageToAlbum error: " + e.getMessage());
            return null;
        } finally {
            IoUtils.close(out);
        }
    }
}
