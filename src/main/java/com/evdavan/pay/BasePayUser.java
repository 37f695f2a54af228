package com.evdavan.pay;

/**
 * The account that pays: the user id and the login token sent with every pay request.
 */
public class BasePayUser {
    private long userId;
    private String token;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * The uid the cashier puts in LH_UID is the user id.
     */
    public long getUid() {
        return userId;
    }

    @Override
    public String toString() {
        return "BasePayUser{userId=" + userId + "}";
    }
}
