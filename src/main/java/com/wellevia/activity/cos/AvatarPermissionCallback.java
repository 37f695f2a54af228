/*
 * Handles the permission answer in the avatar flow. When the first list is non-empty it opens a
 * single-image picker with cropping, and AvatarSelectorListener then reads this object's callback,
 * uuid, activity and manager to start the upload. A null or empty list is reported to the caller
 * through onFail with -504.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class AvatarPermissionCallback implements PermissionUtil.PermissionCallback {
    /**
     * These fields are package-visible so AvatarSelectorListener can read them after the picker
     * returns.
     */
    ICosUploadParamCallback callback;
    String uuid;
    Activity activity;
    CosTransferManager outer;

    AvatarPermissionCallback(CosTransferManager outer, ICosUploadParamCallback callback, String uuid, Activity activity) {
        this.outer = outer;
        this.callback = callback;
        this.uuid = uuid;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> permissions, List<String> list2, List<String> list3) {
        Logger.d("UploadAndDownloadManager chooseAvatarUpload requestPermission list = " + permissions);
        if (permissions != null && permissions.size() > 0) {
            // The picker allows one image with cropping on. The listener skips any item that has
            // no crop path, so without crop(true) nothing would be uploaded.
            MediaPicker.create()
                    .setMaxPickedNum(1)
                    .setMediaType(MediaType.IMAGE)
                    .crop(true)
                    .addSelectorListener(new AvatarSelectorListener(this))
                    .start(this.activity);
            return;
        }
        if (this.callback != null) {
            this.callback.onFail(this.uuid, -504, "permission denied.");
        }
    }
}
