/*
 * Carries a single order id that Gson fills from a JSON orderId key. toString prints it in the
 * form OrderResult{orderId=42}.
 */
package com.evdavan.pay.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderResult {
    @Expose
    @SerializedName("orderId")
    private long orderId;

    public long getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OrderResult{");
        sb.append("orderId=").append(orderId);
        sb.append('}');
        return sb.toString();
    }
}
