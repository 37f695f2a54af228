package com.wellevia.activity.models;

/**
 * Page request "showAlbumPicker": media type (1 image, 2 video), crop.
 */
public class AlbumPickerInfo extends BaseInfo {
    public AlbumPickerInfo(BaseInfo info) {
        super(info);
    }

    public int getType() {
        return json.optInt("type", 1);
    }

    public boolean isCrop() {
        return json.optBoolean("crop", false);
    }
}
