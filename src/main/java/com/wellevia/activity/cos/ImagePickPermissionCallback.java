/*
 * Handles the permission answer for picking images to upload. A non-empty first list opens an
 * image picker that allows up to 3 picks without cropping, and its result goes to an
 * ImageSelectorListener built around this object. Otherwise the callback gets -504, and its onFail
 * takes no uuid, unlike the avatar flow.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class ImagePickPermissionCallback implements PermissionUtil.PermissionCallback {
    /**
     * These fields are package-visible so the selector listener can reach the manager, activity
     * and callback.
     */
    CosTransferManager outer;
    Activity activity;
    ICosSelectImgUploadParamCallback callback;

    ImagePickPermissionCallback(CosTransferManager instance, Activity activity, ICosSelectImgUploadParamCallback cosSelectImgUploadParamCallback) {
        this.outer = instance;
        this.activity = activity;
        this.callback = cosSelectImgUploadParamCallback;
    }

    @Override
    public void onPermissionResult(List<String> permissions, List<String> list2, List<String> list3) {
        if (permissions != null && permissions.size() > 0) {
            MediaPicker.create()
                    .setMaxPickedNum(3)
                    .setMediaType(MediaType.IMAGE)
                    .addSelectorListener(new ImageSelectorListener(this))
                    .start(this.activity);
            return;
        }
        if (this.callback != null) {
            this.callback.onFail(-504, "permission denied.");
        }
    }
}
