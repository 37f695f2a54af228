/*
 * Maps one page of gift mail JSON with Gson; each mail carries its id, the product given, the
 * sending system's name, an expiry time and a receive status.
 */
package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of gift mails; next tells whether another page follows. */
public class GiveDurationResult {
    /**
     * Stays null if the server omits data, so callers must check it before iterating.
     */
    @Expose
    @SerializedName("data")
    public List<GiveDurationInfo> data;

    @Expose
    @SerializedName("next")
    public boolean next;

    public static class GiveDurationInfo {
        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("productId")
        public String productId;

        @Expose
        @SerializedName("productName")
        public String productName;

        @Expose
        @SerializedName("sourceSystemName")
        public String sourceSystemName;

        /**
         * A long, so large timestamps fit without int overflow.
         */
        @Expose
        @SerializedName("expireTime")
        public long expireTime;

        /** 0 to receive, 1 received, -1 expired. */
        @Expose
        @SerializedName("giveStatus")
        public int giveStatus;
    }
}
