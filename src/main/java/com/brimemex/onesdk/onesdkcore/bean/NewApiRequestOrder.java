/*
 * Adds the payer to the common request fields: the channel id and OneSDK's user id and token. It
 * also carries the purchase (the game's order id, product id, name, price and count), the place
 * (server id, role id and name), the game's ext string and the pay scheme version. Price and count
 * are ints; all other fields are strings. There is no validation, so a count of 0 or a negative
 * price is stored as given.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Creation of an order for the logged-in user.
 */
public class NewApiRequestOrder extends NewApiRequestCommon {
    private int channelId;
    private String userId;
    private String token;
    /**
     * The game's own order id, kept apart from the orderId that NewApiResponseOrder.Data returns.
     */
    private String gameOrderId;
    private String productId;
    private String productName;
    private int productPrice;
    private int productCount;
    /**
     * Kept as text here; OneSDKChannelImpl turns the same-named field of OneSDKOrderInfo into an
     * int and uses 0 when it is not numeric.
     */
    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Free-form text that this class stores without parsing.
     */
    private String ext;
    private String paySchemeVersion;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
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

    public String getPaySchemeVersion() {
        return paySchemeVersion;
    }

    public void setPaySchemeVersion(String paySchemeVersion) {
        this.paySchemeVersion = paySchemeVersion;
    }
}
