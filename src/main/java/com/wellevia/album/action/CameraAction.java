/*
 * Opens the camera through MediaPicker and handles the result in a callback. The returned bitmap
 * is saved as a jpeg, cropped with CropAction.crop when asked, and reported together with the crop
 * path.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a picture with the system camera, saves it in {cache}/wp_album and crops it when asked.
 */
public class CameraAction {
    private boolean useCrop;
    /**
     * The free ratio by default, so cropping without ratios re-encodes the whole picture.
     */
    private CropRatio[] ratios = {CropRatio.RATIO_0_0};
    private OnCropCallback callback;

    public CameraAction setUseCrop(boolean useCrop) {
        this.useCrop = useCrop;
        return this;
    }

    public CameraAction setCropRatio(CropRatio[] ratios) {
        this.ratios = ratios;
        return this;
    }

    public CameraAction setOnCropCallback(OnCropCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(Activity activity) {
        MediaPicker.startForResult(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), (act, resultCode, data) -> {
            // Without an output uri, the camera returns only a small bitmap in the "data" extra. A
            // missing intent or missing extras counts as no picture.
            Bitmap photo = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            // A cancel and a missing bitmap both report -502.
            if (resultCode != Activity.RESULT_OK || photo == null) {
                callback.onFail(-502, "cancel.");
                return;
            }
            File dir = new File(act.getCacheDir(), "wp_album");
            dir.mkdirs();
            // The millisecond time keeps file names apart between shots.
            File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream os = new FileOutputStream(file)) {
                if (!photo.compress(Bitmap.CompressFormat.JPEG, 95, os)) {
                    throw new java.io.IOException("jpeg encoding failed");
                }
            } catch (Exception e) {
                callback.onFail(-503, "can't save the picture.");
                return;
            }
            // A failed crop gives a null crop path, but the shot is still reported as a success.
            String crop = useCrop ? CropAction.crop(act, file.getAbsolutePath(), ratios, 95) : null;
            callback.onSuccess(new MediaInfo(file.getAbsolutePath(), crop, "", MediaType.IMAGE.mediaType));
        });
    }
}
