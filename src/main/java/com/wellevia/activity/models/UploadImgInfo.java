/*
 * Reads the upload business type, empty when absent, and whether to crop, false unless the call
 * sets it.
 */
package com.wellevia.activity.models;

/**
 * Page request "uploadImg"/"imgPicker": business type and crop.
 */
public class UploadImgInfo extends BaseInfo {
    public UploadImgInfo(BaseInfo info) {
        super(info);
    }

    public String getBusinessType() {
        return json.optString("businessType", "");
    }
    public boolean isCrop() {
        return json.optBoolean("crop", false);
    }
}
