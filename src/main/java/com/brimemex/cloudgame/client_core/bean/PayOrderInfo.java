package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An order created for a purchase: its id, to query it later, and the text the pay channel's app takes.
 */
public class PayOrderInfo {
    @Expose
    @SerializedName("orderId")
    public long orderId;

    @Expose
    @SerializedName("orderInfo")
    public String orderInfo;
}
