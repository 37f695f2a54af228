package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Keys of the one-click login service from the remote configuration.
 */
public class LoginSettings {
    @Expose
    @SerializedName("appKey")
    private String appKey;

    @Expose
    @SerializedName("appSecret")
    private String appSecret;

    /** Percent chance per carrier of showing one-click login first, "30-50-20". */
    @Expose
    @SerializedName("fastLoginProbability")
    private String fastLoginProbability;

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getFastLoginProbability() {
        return fastLoginProbability;
    }
}
