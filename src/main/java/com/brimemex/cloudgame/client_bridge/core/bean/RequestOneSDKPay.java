/*
 * Parameters of a payment request: the order id, the product's id, name, price and count, the game
 * server and role, and an ext string passed along.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's OneSDKPay request.
 */
public class RequestOneSDKPay {
    private String orderId;
    private String productId;
    private String productName;
    /**
     * Price and count are separate ints, and nothing here multiplies them or checks them for zero
     * or negative values.
     */
    private int productPrice;
    private int productCount;
    private String gameServerId;
    private String gameServerName;
    private String roleId;
    private String roleName;
    private String ext;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getExt() {
        return ext;
    }
}
