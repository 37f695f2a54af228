/*
 * Gson bean for the linked passport account and uid, read from the wmAccount and wmUid keys; a
 * missing key leaves its getter returning null.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The passport account linked to the SDK account.
 */
public class ActivityWmPassport {
    @Expose
    @SerializedName("wmAccount")
    private String wmAccount;

    @Expose
    @SerializedName("wmUid")
    private String wmUid;

    public String getWmAccount() {
        return wmAccount;
    }

    public String getWmUid() {
        return wmUid;
    }
}
