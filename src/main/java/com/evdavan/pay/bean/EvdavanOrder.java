/*
 * Plain data holder for one game order, filled through setters and read through AccountManager's
 * getters, which report 0, null or "" for a field when no order is set. Being Serializable, it can
 * be placed in an Intent extra or a Bundle.
 */
package com.evdavan.pay.bean;

import java.io.Serializable;

/**
 * The order a game asks to pay: amount in fen, the game's own order number and the goods.
 */
public class EvdavanOrder implements Serializable {
    /**
     * AccountManager.getMoney divides this by 100, so 650 is reported as 6.5 yuan.
     */
    private int amount;
    /**
     * appOrder, goodId, goodInfo and verifySign pass through AccountManager's text helper, so a
     * null here reaches callers as "", while productName, productId, desc and ext stay null.
     */
    private String appOrder;
    private String productName;
    private String productId;
    private String goodId;
    private int goodNum;
    private String goodInfo;
    private String desc;
    private String ext;
    /**
     * Stored exactly as given; nothing in this class computes or checks it.
     */
    private String verifySign;
    /**
     * The default of 0 matches what AccountManager reports when no order is set.
     */
    private int areaId;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getAppOrder() {
        return appOrder;
    }

    public void setAppOrder(String appOrder) {
        this.appOrder = appOrder;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public String getGoodInfo() {
        return goodInfo;
    }

    public void setGoodInfo(String goodInfo) {
        this.goodInfo = goodInfo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getVerifySign() {
        return verifySign;
    }

    public void setVerifySign(String verifySign) {
        this.verifySign = verifySign;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
}
