package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The OneSDK account after server verification: user id, token and the IP the server saw.
 */
public class OneSDKAccount {
    private String userId;
    private String token;
    private String IP;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }
}
