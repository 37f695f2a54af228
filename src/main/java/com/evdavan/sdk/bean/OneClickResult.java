/*
 * Holds the carrier one-click SDK's answer once Gson has read it from JSON; callers check
 * resultCode first and then read the number or the token.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the carrier one-click SDK: a result code (103000 is success), up to three reason
 * texts, the masked phone number and, after login, the token.
 */
public class OneClickResult {
    /**
     * 0 when the key is missing, which is not the success code, so a missing code counts as
     * failure.
     */
    @Expose
    @SerializedName("resultCode")
    private int resultCode;

    /**
     * Three separate keys, desc, resultDesc and resultMsg, are kept; any of them can be null if
     * the answer leaves it out.
     */
    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("resultDesc")
    private String resultDesc;

    @Expose
    @SerializedName("resultMsg")
    private String resultMsg;

    /**
     * Filled from the key securityphone.
     */
    @Expose
    @SerializedName("securityphone")
    private String phoneInfo;

    /**
     * Null until the answer comes from a login, as opposed to the step that only fetches the
     * number.
     */
    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("authType")
    private String authType;

    @Expose
    @SerializedName("authTypeDes")
    private String authTypeDes;

    public int getResultCode() {
        return resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getPhoneInfo() {
        return phoneInfo;
    }

    public String getToken() {
        return token;
    }

    public String getAuthType() {
        return authType;
    }

    public String getAuthTypeDes() {
        return authTypeDes;
    }
}
