package com.wellevia.activity.cos.callback;

import java.util.List;

/**
 * Result of choosing images and uploading them: one (uuid, url) per image, in the order chosen.
 */
public interface ICosSelectImgUploadParamCallback {
    void onSuccess(List<String> uuids, List<String> urls);

    void onFail(int code, String msg);
}
