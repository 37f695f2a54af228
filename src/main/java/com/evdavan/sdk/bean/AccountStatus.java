package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether a phone number already has an account, and whether that account has a password.
 */
public class AccountStatus {
    @Expose
    @SerializedName("registered")
    private boolean registered;

    @Expose
    @SerializedName("havePwd")
    private boolean havePwd;

    public boolean isRegistered() {
        return registered;
    }

    public boolean isHavePwd() {
        return havePwd;
    }
}
