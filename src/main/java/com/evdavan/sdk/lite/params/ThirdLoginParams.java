/*
 * Parameters for the THIRD login, naming only the ThirdPlatform the user logs in through.
 */
package com.evdavan.sdk.lite.params;

import com.evdavan.sdk.common.ThirdPlatform;

public class ThirdLoginParams extends LoginParams {
    public final ThirdPlatform thirdPlatform;

    public ThirdLoginParams(ThirdPlatform thirdPlatform) {
        super(LoginType.THIRD);
        this.thirdPlatform = thirdPlatform;
    }
}
