/*
 * Parameters for the AUTH_CODE login: a country id, an account name and the verification code the
 * user entered.
 */
package com.evdavan.sdk.lite.params;

public class AuthCodeLoginParams extends LoginParams {
    public final String countryId;
    public final String accountName;
    public final String authCode;

    public AuthCodeLoginParams(String countryId, String accountName, String authCode) {
        super(LoginType.AUTH_CODE);
        this.countryId = countryId;
        this.accountName = accountName;
        this.authCode = authCode;
    }
}
