package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The attachment id the forum gives an uploaded photo.
 */
public class UploadResult {
    @Expose
    @SerializedName("aid")
    private int id;

    public int getId() {
        return id;
    }
}
