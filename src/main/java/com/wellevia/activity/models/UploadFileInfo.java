package com.wellevia.activity.models;

/**
 * Page request "uploadNativeFile2Cloud": local path, business type, kind (image, video, file).
 */
public class UploadFileInfo extends BaseInfo {
    public UploadFileInfo(BaseInfo info) {
        super(info);
    }

    public String getPath() {
        return json.optString("path", "");
    }
    public String getBusinessType() {
        return json.optString("businessType", "");
    }
    public String getFileType() {
        return json.optString("fileType", "");
    }}
