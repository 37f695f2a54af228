/*
 * Answers a payment with the product name, role id and product tag, three strings stored as given.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKPay request.
 */
public class ResultOneSDKPay {
    private final String productName;
    private final String roleId;
    private final String productTag;

    public ResultOneSDKPay(String productName, String roleId, String productTag) {
        this.productName = productName;
        this.roleId = roleId;
        this.productTag = productTag;
    }
}
