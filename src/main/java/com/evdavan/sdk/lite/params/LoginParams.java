package com.evdavan.sdk.lite.params;

/**
 * Base of the lite login parameters; the type decides which login runs.
 */
public abstract class LoginParams {
    public enum LoginType {
        PWD, WANMEI, TOKEN, AUTH_CODE, THIRD, CMCC_ONE_FAST
    }

    public final LoginType loginType;

    protected LoginParams(LoginType loginType) {
        this.loginType = loginType;
    }
}
