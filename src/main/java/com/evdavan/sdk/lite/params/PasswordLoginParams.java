/*
 * Parameters for the PWD login: a user name and password, held as given in public final fields.
 */
package com.evdavan.sdk.lite.params;

public class PasswordLoginParams extends LoginParams {
    public final String userName;
    public final String password;

    public PasswordLoginParams(String userName, String password) {
        super(LoginType.PWD);
        this.userName = userName;
        this.password = password;
    }
}
