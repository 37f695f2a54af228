/*
 * Adds to the common request fields the user id, a temporary token and the id of the cancellation
 * to withdraw. Each has a plain getter and setter, with no checks or defaults beyond null.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Withdraws the account's pending cancellation.
 */
public class NewApiRequestCancellationCancel extends NewApiRequestCommon {
    private String userId;
    private String tempToken;
    private String cancellationId;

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

    public String getCancellationId() {
        return cancellationId;
    }

    public void setCancellationId(String cancellationId) {
        this.cancellationId = cancellationId;
    }
}
