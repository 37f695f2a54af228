package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A way to pay offered by the server: 6 Alipay, 9 WeChat. */
public class PayTypeInfo {
    @Expose
    @SerializedName("optionName")
    public String optionName;

    @Expose
    @SerializedName("optionPayType")
    public int optionPayType;
}
