package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A charge order read from a charge QR code.
 */
public class OrderDetail {
    @Expose
    @SerializedName("orderId")
    private long orderId;

    @Expose
    @SerializedName("amount")
    private String amount;

    public long getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }
}
