package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the passport login: the passport uid and the key the account server exchanges for
 * an account.
 */
public class WanmeiPassportData {
    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("passportKey")
    private String passportKey;

    public long getUid() {
        return uid;
    }

    public String getPassportKey() {
        return passportKey;
    }
}
