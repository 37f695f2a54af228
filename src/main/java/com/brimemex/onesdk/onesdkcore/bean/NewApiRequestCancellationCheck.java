/*
 * Adds only the user id and temporary token to the common request fields, with plain getters and
 * setters and no checks.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Asks whether the account is waiting for its cancellation.
 */
public class NewApiRequestCancellationCheck extends NewApiRequestCommon {
    private String userId;
    private String tempToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }
}
