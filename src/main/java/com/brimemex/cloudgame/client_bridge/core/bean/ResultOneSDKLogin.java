package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's login: success or fail, the user and token on success, the failure code otherwise, and
 * the user's IP.
 */
public class ResultOneSDKLogin {
    private final String status;
    private final String uid;
    private final String token;
    private final String failedCode;
    private final String ip;

    public ResultOneSDKLogin(String status, String uid, String token, String failedCode, String ip) {
        this.status = status;
        this.uid = uid;
        this.token = token;
        this.failedCode = failedCode;
        this.ip = ip;
    }
}
