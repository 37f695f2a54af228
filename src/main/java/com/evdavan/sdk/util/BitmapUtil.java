/*
 * Both decode paths share inSampleSize: a bounds-only pass reads the size, then a second pass
 * decodes at a power-of-two reduction. Stream input is first read fully into memory, because it is
 * decoded twice. fit scales down into a box, and adjustBitmap applies it with the 120dp limit for
 * both processBitmap variants. Those draw the result through a shader onto a new ARGB_8888 bitmap.
 * readPictureDegree turns EXIF orientation into degrees for rotateBitmap.
 */
package com.evdavan.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, sizing and saving of the pictures the account screens show: avatars, chat images and
 * the photos a user picks.
 */
public class BitmapUtil {
    /** Largest side, in dp, of an avatar or a chat thumbnail. */
    private static final int MAX_DP = 120;

    /**
     * Doubles the sample while both halved sides still reach the request. For 4000x3000 at
     * 1000x1000: 2 gives 2000x1500, but 4 would give a height of 750, so the result is 2. A zero
     * or negative request disables sampling.
     */
    private static int inSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes the file at about the requested size, never smaller. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the sizes are filled here, with no pixels allocated. An unreadable file leaves them
        // at -1, which gives sample 1, and the second decode then returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = inSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmap(File file, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(file.getAbsolutePath(), reqWidth, reqHeight);
    }

    /** An image sent as Base64 text; null when the text is no image. */
    public static Bitmap decodeBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            // Bad Base64 throws IllegalArgumentException. Text that decodes but is not an image
            // makes decodeByteArray return null.
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Decodes the file and scales it to fit within the size, keeping its shape. */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) {
        Bitmap bitmap = decodeSampledBitmap(path, width, height);
        // Sampling stops at a power of two at or above the size, so fit does the exact remaining
        // reduction.
        return bitmap == null ? null : fit(bitmap, width, height);
    }

    public static Bitmap decodeSampled(InputStream in, int reqWidth, int reqHeight) throws IOException {
        // The stream is read to its end but not closed here.
        byte[] data = readAll(in);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = inSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Bitmap fit(Bitmap bitmap, int width, int height) {
        // A bitmap already inside the box, or a non-positive box, comes back as the same object,
        // not a copy.
        if (width <= 0 || height <= 0 || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        // Example: 480x240 into a 240x240 box gives scale 0.5 and 240x120. Math.max keeps a very
        // thin image from rounding to a zero side.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static int maxPixels(Context context) {
        // At density 2 the limit is 240px.
        return Math.round(MAX_DP * context.getResources().getDisplayMetrics().density);
    }

    /** An avatar sized for the screen. */
    public static Bitmap adjustBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int max = maxPixels(context);
        return fit(bitmap, max, max);
    }

    /** An avatar for a list row: sized for the screen and cut to a circle. */
    public static Bitmap processBitmap(Context context, Bitmap bitmap) {
        Bitmap source = adjustBitmap(context, bitmap);
        if (source == null) {
            return null;
        }
        // The diameter is the shorter side, and the translate centres the longer side. For
        // 240x120, size is 120 and x shifts by -60.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /**
     * A chat image thumbnail: sized for the screen with rounded corners. The user's own images and
     * those of others get the same shape.
     */
    public static Bitmap processBitmap(Context context, Bitmap bitmap, boolean isMe) {
        Bitmap source = adjustBitmap(context, bitmap);
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // 6dp corners, 12px at density 2.
        float radius = 6 * context.getResources().getDisplayMetrics().density;
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }

    /** The rotation, in degrees, the camera recorded for the photo. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as no rotation. A missing tag falls back to normal and
            // gives 0.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Returns the input itself for 0 or null. Otherwise it returns a new bitmap, with width
        // and height swapped for 90 and 270.
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the bitmap as a JPEG at the path, creating its folder. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folder cannot be created, opening the stream throws an IOException and the method
        // returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100. JPEG keeps no transparency, so the transparent corners of a cut
            // bitmap become opaque.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
