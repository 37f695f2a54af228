package com.evdavan.pay.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Scan state of a code shown on a PC; a login carries the tokens of the account that scanned it.
 */
public class QrCheckResult {
    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("passportsId")
    private int passportsId;

    @Expose
    @SerializedName("appId")
    private int appId;

    @Expose
    @SerializedName("authToken")
    private String authToken;

    @Expose
    @SerializedName("authTicket")
    private String authTicket;

    public int getStatus() {
        return status;
    }

    public int getPassportsId() {
        return passportsId;
    }

    public int getAppId() {
        return appId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthTicket() {
        return authTicket;
    }
}
