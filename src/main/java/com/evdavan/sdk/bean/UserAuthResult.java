/*
 * Holds the result of a third-party authorization that Gson reads from the server's JSON.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Outcome of a third-party authorization: 1 authorized, 0 waiting, -1 refused.
 */
public class UserAuthResult {
    @Expose
    @SerializedName("authKey")
    private String authKey;

    /**
     * A missing status reads as 0, the same value as waiting, so an answer without the key looks
     * like a pending authorization.
     */
    @Expose
    @SerializedName("status")
    private int status;

    /**
     * 0 when the key is missing.
     */
    @Expose
    @SerializedName("userId")
    private long userId;

    public String getAuthKey() {
        return authKey;
    }

    public int getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }
}
