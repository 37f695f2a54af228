/*
 * Parameters for the WANMEI login: a user name and password, the same fields as PWD under a
 * different login type.
 */
package com.evdavan.sdk.lite.params;

public class WanmeiLoginParams extends LoginParams {
    public final String userName;
    public final String password;

    public WanmeiLoginParams(String userName, String password) {
        super(LoginType.WANMEI);
        this.userName = userName;
        this.password = password;
    }
}
