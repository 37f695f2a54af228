package com.evdavan.pay.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One pay option of the PC cashier: 1 coins, 6/1022 Alipay, 8 in-app purchase, 9 WeChat.
 */
public class PayTypeItem {
    @Expose
    @SerializedName("payType")
    private int payType;

    @Expose
    @SerializedName("priority")
    private int priority;

    public int getType() {
        return payType;
    }

    public int getPayType() {
        return payType;
    }

    public int getPriority() {
        return priority;
    }
}
