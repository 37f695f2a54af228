/*
 * Parameters for the TOKEN login, carrying a whole Account rather than separate credentials.
 */
package com.evdavan.sdk.lite.params;

import com.evdavan.sdk.bean.Account;

public class TokenLoginParams extends LoginParams {
    public final Account account;

    public TokenLoginParams(Account account) {
        super(LoginType.TOKEN);
        this.account = account;
    }
}
