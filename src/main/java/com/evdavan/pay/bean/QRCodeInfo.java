package com.evdavan.pay.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A code to show as QR image and the text shown beside it.
 */
public class QRCodeInfo {
    @Expose
    @SerializedName("qrCode")
    private String qrCode;

    @Expose
    @SerializedName("qrText")
    private String qrText;

    public String getQrCode() {
        return qrCode;
    }

    public String getQrText() {
        return qrText;
    }
}
