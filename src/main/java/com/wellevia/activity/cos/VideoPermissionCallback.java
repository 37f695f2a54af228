/*
 * Handles the permission answer for the video upload flow. A non-empty first list opens a picker
 * for one video with a size limit. VideoSelectorListener later uses this object's manager,
 * activity and callback to start uploadVideoFromPath. A null or empty list reports -504 with an
 * empty uuid, because this class holds no uuid.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class VideoPermissionCallback implements PermissionUtil.PermissionCallback {
    CosTransferManager outer;
    ICosUploadVideoParamCallback callback;
    Activity activity;

    VideoPermissionCallback(CosTransferManager outer, ICosUploadVideoParamCallback callback, Activity activity) {
        this.outer = outer;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List<String> permissions, List<String> list2, List<String> list3) {
        Logger.d("UploadAndDownloadManager uploadVideo onPermissionResult list = " + permissions);
        if (permissions != null && permissions.size() > 0) {
            // The limit value 1073741824 equals 1024 × 1024 × 1024.
            MediaPicker.create()
                    .setMaxPickedNum(1)
                    .setMediaType(MediaType.VIDEO)
                    .setVideoLimitSize(1073741824L)
                    .addSelectorListener(new VideoSelectorListener(this))
                    .start(this.activity);
        } else {
            Logger.d("UploadAndDownloadManager uploadVideo requestPermission list = " + permissions);
            if (this.callback != null) {
                this.callback.onFail("", -504, "permission denied.");
            }
        }
    }
}
