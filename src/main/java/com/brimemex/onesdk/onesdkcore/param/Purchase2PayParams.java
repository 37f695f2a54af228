/*
 * Maps a game purchase onto a new OneSDKOrderParams without checking values. Validation is left to
 * OneSDKOrderParams.validate.
 */
package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;

/**
 * Turns the game's purchase into order params; null stays null.
 */
public class Purchase2PayParams {
    public static OneSDKOrderParams convert(OneSDKPurchaseInfo purchaseInfo) {
        if (purchaseInfo == null) {
            return null;
        }
        OneSDKOrderParams params = new OneSDKOrderParams();
        params.setOrderId(purchaseInfo.getOrderId());
        params.setProductId(purchaseInfo.getProductId());
        params.setProductName(purchaseInfo.getProductName());
        params.setProductPrice(purchaseInfo.getProductPrice());
        params.setProductCount(purchaseInfo.getProductCount());
        // The purchase's gameServerId and gameServerName go into the order's serverId and
        // serverName. Fields that have no counterpart in the purchase stay at their defaults.
        params.setServerId(purchaseInfo.getGameServerId());
        params.setServerName(purchaseInfo.getGameServerName());
        params.setRoleId(purchaseInfo.getRoleId());
        params.setRoleName(purchaseInfo.getRoleName());
        params.setExt(purchaseInfo.getExt());
        return params;
    }
}
