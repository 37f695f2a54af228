/*
 * Uploads the images chosen in the picker one after another, using uploadImage with business type
 * "image". It gathers each result's uuid and url in pick order and reports them in one success, or
 * reports the first failure.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The images chosen for chooseImageUpload: each uploaded in turn, the caller told once with all uuids and urls.
 */
class ImageSelectorListener implements MediaPicker.OnSelectorListener {
    /**
     * The permission callback that started the picker, which holds the caller's callback, the
     * activity and the manager.
     */
    final ImagePickPermissionCallback outer;

    ImageSelectorListener(ImagePickPermissionCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(List<MediasInfo> mediasInfos) {
        // A null or empty selection is treated as a cancel, with code -502.
        if (mediasInfos == null || mediasInfos.isEmpty()) {
            if (outer.callback != null) {
                outer.callback.onFail(-502, "cancel.");
            }
            return;
        }
        // Uploading starts at index 0 with empty lists, which each success then extends.
        upload(mediasInfos, 0, new ArrayList<String>(), new ArrayList<String>());
    }

    /**
     * Recurses through the upload callback, so only one image is in flight at a time and results
     * stay in pick order.
     */
    private void upload(final List<MediasInfo> medias, final int index, final List<String> uuids, final List<String> urls) {
        // All images have been uploaded; both lists now hold one entry per image.
        if (index >= medias.size()) {
            if (outer.callback != null) {
                outer.callback.onSuccess(uuids, urls);
            }
            return;
        }
        // The index is appended to the clock value: with the clock at 1000, image 2 gets "10002".
        String uuid = String.valueOf(System.currentTimeMillis()) + index;
        CosUploadBean bean = new CosUploadBean.Builder().setUuid(uuid).setBusinessType("image")
                .setFilePath(medias.get(index).getPath()).build();
        outer.outer.uploadImage(outer.activity, "", bean, new ICosUploadParamCallback() {
            @Override
            public void onSuccess(String id, String url, String jsonInfo) {
                uuids.add(id);
                urls.add(url);
                // The next image starts only after this one succeeds.
                upload(medias, index + 1, uuids, urls);
            }

            @Override
            public void onFail(String id, int code, String msg) {
                // The first failure ends the chain: the remaining images are not uploaded, and the
                // uuids and urls gathered so far are not reported.
                if (outer.callback != null) {
                    outer.callback.onFail(code, msg);
                }
            }
        });
    }
}
