/*
 * Crops one image file on the calling thread. start applies the optional landscape orientation,
 * runs crop with quality 70 when compression is asked for or 95 otherwise, and reports the
 * original and cropped paths. crop is also used by CameraAction. It returns the new file's path,
 * or null when decoding, encoding or writing fails.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops an image to the first fixed ratio of the list (centred), saved as jpg in {cache}/wp_album; with only the free
 * ratio the image is kept whole.
 */
public class CropAction {
    private String cropPath;
    private CropRatio[] ratios = {CropRatio.RATIO_0_0};
    private boolean compress;
    private boolean landscape;
    private OnCropCallback callback;

    public CropAction useScreenOrientationLandscape() {
        landscape = true;
        return this;
    }

    public CropAction setCropPath(String path) {
        this.cropPath = path;
        return this;
    }

    public CropAction setCropRatio(CropRatio[] ratios) {
        // A null or empty list keeps the previous ratios.
        if (ratios != null && ratios.length > 0) {
            this.ratios = ratios;
        }
        return this;
    }

    public CropAction setUseCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public CropAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(Activity activity) {
        if (landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        String out = crop(activity, cropPath, ratios, compress ? 70 : 95);
        // With no callback, the crop still runs and its file is written.
        if (callback == null) {
            return;
        }
        if (out == null) {
            callback.onFail(-502, "image can't be cropped: " + cropPath);
        } else {
            callback.onSuccess(new MediaInfo(cropPath, out, "", MediaType.IMAGE.mediaType));
        }
    }

    static String crop(Activity activity, String path, CropRatio[] ratios, int quality) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        CropRatio ratio = CropRatio.RATIO_0_0;
        // The first fixed ratio wins: {RATIO_0_0, RATIO_4_3, RATIO_1_1} uses 4:3.
        for (CropRatio r : ratios) {
            if (r.width > 0) {
                ratio = r;
                break;
            }
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (ratio.width > 0) {
            // Cross-multiplying compares aspect ratios without division, and the side that is too
            // long is cut. A 4000x3000 image at 1:1 gives 3000x3000; at 3:4 the width becomes
            // 3000*3/4 = 2250.
            if (w * ratio.height > h * ratio.width) {
                w = h * ratio.width / ratio.height;
            } else {
                h = w * ratio.height / ratio.width;
            }
        }
        // The crop is centred: for 4000x3000 at 1:1, the x offset is (4000-3000)/2 = 500 and y is
        // 0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        File dir = new File(activity.getCacheDir(), "wp_album");
        dir.mkdirs();
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                // A failed encoding returns null instead of a path.
                return null;
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
