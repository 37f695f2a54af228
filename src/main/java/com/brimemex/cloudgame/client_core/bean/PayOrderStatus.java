package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether an order has been paid (status 1) as the server knows it.
 */
public class PayOrderStatus {
    @Expose
    @SerializedName("status")
    public int status;

    public boolean isPaid() {
        return status == 1;
    }
}
