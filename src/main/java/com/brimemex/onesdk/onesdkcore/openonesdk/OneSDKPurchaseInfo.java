/*
 * Game-side purchase request that Purchase2PayParams.convert turns into OneSDKOrderParams field by
 * field. It holds no logic and no checks. A zero or negative price or count, or an empty product
 * id, is caught only later by OneSDKOrderParams.validate after conversion.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * What the game buys: its own order id, the product (price in fen) and the role and server that receive it.
 */
public class OneSDKPurchaseInfo {
    private String orderId;
    private String productId;
    private String productName;
    /**
     * Price in fen as an int, copied unchanged to the order's productPrice.
     */
    private int productPrice;
    private int productCount;
    /**
     * Becomes serverId in the order. gameServerName becomes serverName the same way.
     */
    private String gameServerId;
    private String gameServerName;
    private String roleId;
    private String roleName;
    /**
     * Free text of the game, passed unchanged into the order's ext.
     */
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

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
