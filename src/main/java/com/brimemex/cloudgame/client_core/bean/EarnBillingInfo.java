package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of play time obtained (free or recharged); next tells whether another page follows. */
public class EarnBillingInfo {
    @Expose
    @SerializedName("data")
    public List<EarnBillingDataBean> data;

    @Expose
    @SerializedName("next")
    public boolean next;

    public static class EarnBillingDataBean {
        @Expose
        @SerializedName("productName")
        public String productName;

        @Expose
        @SerializedName("createTime")
        public long createTime;

        /** Minutes. */
        @Expose
        @SerializedName("duration")
        public int duration;
    }
}
