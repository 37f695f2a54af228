package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;

/**
 * Order params for channels without their own: the game's product id as is.
 */
public class DefaultOrderParams extends BaseOrderParams {
    public DefaultOrderParams(OneSDKOrderParams orderParams) {
        setProductId(orderParams.getProductId());
    }
}
