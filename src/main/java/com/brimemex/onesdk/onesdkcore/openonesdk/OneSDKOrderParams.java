/*
 * Mutable order that Purchase2PayParams.convert fills from the game's purchase and that validate
 * checks before use. Convert sets only orderId through ext. exchangeRate, balance, vip, lv,
 * partyName, company, currencyName and appName keep their defaults (0 or null) unless other code
 * sets them. DefaultOrderParams copies only productId from it for channels without their own order
 * type.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * Order sent to the OneSDK server: product (price in fen, count), role, server and the display fields.
 */
public class OneSDKOrderParams {
    private String orderId;
    private String productId;
    private String productName;
    /**
     * Price per order in fen, as an int; 0 until set, which validate rejects.
     */
    private int productPrice;
    /**
     * Number of items. It must be above zero to pass validate.
     */
    private int productCount;
    private String productDesc;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Opaque extra text of the game, copied unchanged from the purchase.
     */
    private String ext;
    /**
     * Int rate with no unit checked here; convert never sets it, so it stays 0 unless set
     * directly.
     */
    private int exchangeRate;
    private String balance;
    private String vip;
    private String lv;
    private String partyName;
    private String company;
    private String currencyName;
    private String appName;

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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * An order needs a product id and a positive price and count.
     */
    public void validate() {
        // TextUtils.isEmpty treats both null and "" as missing. Example: productId "p1", price
        // 600, count 1 passes. The same order with price 0 or count -1 throws, and so does a null
        // productId with any price.
        if (android.text.TextUtils.isEmpty(productId) || productPrice <= 0 || productCount <= 0) {
            // The ParamException message carries all three values, so the log shows which one
            // failed, as in "invalid order: productId=p1 price=0 count=1".
            throw new com.brimemex.onesdk.onesdkcore.util.base.ParamException("invalid order: productId="
                    + productId + " price=" + productPrice + " count=" + productCount);
        }
    }
}
