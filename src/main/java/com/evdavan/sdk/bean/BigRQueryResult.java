package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether a role is a key (big-R) account, 1 yes, and the page of its service.
 */
public class BigRQueryResult {
    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("url")
    private String url;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
