package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The cloud game keys and the daily free time rules, fetched from the business server at start.
 */
public class InitConfig {
    @Expose
    @SerializedName("appTenantKey")
    public String appTenantKey;

    @Expose
    @SerializedName("appClientSecret")
    public String appClientSecret;

    @Expose
    @SerializedName("appGameId")
    public String appGameId;

    /** Minutes given on the first login of each day. */
    @Expose
    @SerializedName("perDayFirstLoginGiveDuration")
    public int perDayFirstLoginGiveDuration;

    /** Hour of the day at which the daily gift resets. */
    @Expose
    @SerializedName("perDayResetTimePoint")
    public int perDayResetTimePoint;
}
