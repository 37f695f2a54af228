package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Settings of the phone authorization page: whether the one-key check may be tried, and the
 * carrier login keys for it.
 */
public class AuthConfig {
    @Expose
    @SerializedName("oneKeyEnabled")
    private int oneKeyEnabled;

    @Expose
    @SerializedName("appKey")
    private String appKey;

    @Expose
    @SerializedName("appSecret")
    private String appSecret;

    public boolean isOneKeyEnabled() {
        return oneKeyEnabled == 1;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
