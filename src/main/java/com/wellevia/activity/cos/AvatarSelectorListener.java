/*
 * Receives the picker result in the avatar flow and uploads each picked image's cropped file with
 * business type headPicture. It uses the uuid, activity and callback held by the owning
 * AvatarPermissionCallback. A null or empty result counts as cancel and reports -502.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.Iterator;
import java.util.List;

class AvatarSelectorListener implements MediaPicker.OnSelectorListener {
    AvatarPermissionCallback outer;

    AvatarSelectorListener(AvatarPermissionCallback avatarPermissionCallback) {
        this.outer = avatarPermissionCallback;
    }

    @Override
    public void onResult(List<MediasInfo> mediasInfos) {
        Logger.d("UploadAndDownloadManager chooseAvatarUpload requestPermission medias = " + mediasInfos);
        if (mediasInfos != null && !mediasInfos.isEmpty()) {
            Iterator<MediasInfo> iterator = mediasInfos.iterator();
            while (iterator.hasNext()) {
                MediasInfo mediasInfo = iterator.next();
                // Items with an empty crop path are skipped. If no item has a crop path, neither
                // an upload nor onFail happens, so the caller gets no callback.
                if (TextUtils.isEmpty(mediasInfo.getCropPath())) continue;
                CosUploadBean build = new CosUploadBean.Builder().setUuid(this.outer.uuid).setBusinessType("headPicture").build();
                // The activity's base context is passed in, and the same caller callback receives
                // the upload's result.
                this.outer.outer.uploadAvatar(this.outer.activity.getBaseContext(), mediasInfo.getCropPath(), build, this.outer.callback);
            }
        } else {
            if (this.outer.callback != null) {
                this.outer.callback.onFail(this.outer.uuid, -502, "cancel.");
            }
            return;
        }
    }
}
