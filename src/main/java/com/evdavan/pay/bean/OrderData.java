package com.evdavan.pay.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * QR code order of the PC cashier: the order id and the address of its code.
 */
public class OrderData {
    @Expose
    @SerializedName("orderId")
    private long orderId;

    @Expose
    @SerializedName("codeUrl")
    private String codeUrl;

    public long getOrderId() {
        return orderId;
    }

    public String getCodeUrl() {
        return codeUrl;
    }
}
