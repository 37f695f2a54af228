/*
 * Holds what the channel pay step reads. OneSDKChannelImpl copies orderId to the channel order and
 * multiplies price by count. It reuses the product id and name for several channel fields, passes
 * ext unchanged and parses serverId into an int area, using 0 when it is not numeric.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The order the OneSDK server created last: its id and what the channel must charge.
 */
public class OneSDKOrderInfo {
    private String orderId;
    private String productId;
    private String productName;
    /**
     * An int in fen for the pay step; price 600 with count 3 asks the channel for 1800.
     */
    private int productPrice;
    /**
     * Counts below 1 are charged as one unit but are still sent raw as the channel's goods number,
     * so count 0 charges 600 for price 600 and reports 0.
     */
    private int productCount;
    private String serverId;
    private String ext;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
