/*
 * Parameters for the CMCC_ONE_FAST login, which carries only an access token.
 */
package com.evdavan.sdk.lite.params;

public class CMCCOneFastLoginParams extends LoginParams {
    public final String accessToken;

    public CMCCOneFastLoginParams(String accessToken) {
        super(LoginType.CMCC_ONE_FAST);
        this.accessToken = accessToken;
    }
}
