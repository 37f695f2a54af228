/*
 * Maps one page of consumption billing JSON with Gson; each entry records a session's total, free
 * and recharged durations and its start time.
 */
package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of play sessions and the minutes each used; next tells whether another page follows. */
public class ConsumeBillingInfo {
    /**
     * Stays null when the JSON has no data field, so check it before iterating.
     */
    @Expose
    @SerializedName("data")
    public List<ConsumeBillingDataBean> data;

    @Expose
    @SerializedName("next")
    public boolean next;

    public static class ConsumeBillingDataBean {
        @Expose
        @SerializedName("consumeDuration")
        public int consumeDuration;

        @Expose
        @SerializedName("consumeFreeDuration")
        public int consumeFreeDuration;

        @Expose
        @SerializedName("consumeRechargeDuration")
        public int consumeRechargeDuration;

        /**
         * Held as a long so large timestamp values do not overflow an int.
         */
        @Expose
        @SerializedName("startTime")
        public long startTime;
    }
}
