package com.evdavan.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The passport account linked to the SDK account.
 */
public class ActivityWmPassport {
    @SerializedName("wmAccount")
    private String wmAccount;

    @SerializedName("wmUid")
    private String wmUid;

    public String getWmAccount() {
        return wmAccount;
    }

    public String getWmUid() {
        return wmUid;
    }
}
