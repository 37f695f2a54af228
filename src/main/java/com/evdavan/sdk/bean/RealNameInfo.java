package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the facial check init: the face SDK's app id, signing key and server, and the ticket
 * of this check.
 */
public class RealNameInfo {
    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("priKey")
    private String priKey;

    @Expose
    @SerializedName("host")
    private String host;

    @Expose
    @SerializedName("ticket")
    private String ticket;

    public String getAppId() {
        return appId;
    }

    public String getPriKey() {
        return priKey;
    }

    public String getHost() {
        return host;
    }

    public String getTicket() {
        return ticket;
    }
}
