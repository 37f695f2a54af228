/*
 * Takes the picker result of the video flow and passes the first picked item's path to the
 * manager's uploadVideoFromPath. The activity and callback come from VideoPermissionCallback.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.List;

class VideoSelectorListener implements MediaPicker.OnSelectorListener {
    VideoPermissionCallback outer;

    VideoSelectorListener(VideoPermissionCallback videoPermissionCallback) {
        this.outer = videoPermissionCallback;
    }

    @Override
    public void onResult(List<MediasInfo> mediasInfos) {
        Logger.d("UploadAndDownloadManager uploadVideo MediaPicker medias = " + mediasInfos);
        // Only index 0 is read, which matches the picker's limit of one. A null or empty list
        // counts as cancel and reports -502 with an empty uuid.
        if (mediasInfos != null && !mediasInfos.isEmpty()) {
            Logger.d("UploadAndDownloadManager uploadVideo requestPermission uploadVideoFromPath");
            this.outer.outer.uploadVideoFromPath(this.outer.activity, mediasInfos.get(0).getPath(), this.outer.callback);
        } else {
            if (this.outer.callback != null) {
                this.outer.callback.onFail("", -502, "cancel.");
            }
            return;
        }
    }
}
