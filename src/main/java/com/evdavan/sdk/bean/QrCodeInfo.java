package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the server says about a scanned QR code (type 1 a PC login, 2 a charge order, 3 a
 * third-party authorization), and the login QR it generates for another device.
 */
public class QrCodeInfo {
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("gameName")
    private String gameName;

    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("orderId")
    private long orderId;

    @Expose
    @SerializedName("authKey")
    private String authKey;

    @Expose
    @SerializedName("authExtra")
    private String authExtra;

    @Expose
    @SerializedName("qrContent")
    private String qrContent;

    /** A PC login code. */
    public boolean isSuccess() {
        return type == 1;
    }

    public boolean isPcLogin() {
        return isSuccess();
    }

    /** A charge code: the order to pay is in getErrorCode. */
    public boolean hasError() {
        return type == 2;
    }

    public long getErrorCode() {
        return orderId;
    }

    public boolean isAuth() {
        return type == 3;
    }

    public boolean isQrCodeType() {
        return type >= 1 && type <= 3;
    }

    public String getGameName() {
        return gameName;
    }

    public String getAppId() {
        return appId;
    }

    public String getPcAppId() {
        return appId;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getAuthExtra() {
        return authExtra;
    }

    public String getQrContent() {
        return qrContent;
    }
}
