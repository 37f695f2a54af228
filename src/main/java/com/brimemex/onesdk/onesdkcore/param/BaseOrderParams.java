package com.brimemex.onesdk.onesdkcore.param;

/**
 * Channel-side view of an order: the product id the channel charges for.
 */
public class BaseOrderParams {
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
