package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The player's play time in minutes (free, recharged, monthly card) and monthly card state in days.
 */
public class UserInfo {
    @Expose
    @SerializedName("remainedFreeDuration")
    public int remainedFreeDuration;

    @Expose
    @SerializedName("remainedRechargeDuration")
    public int remainedRechargeDuration;

    @Expose
    @SerializedName("remainedDuration")
    public int remainedDuration;

    @Expose
    @SerializedName("remainedVipDuration")
    public int remainedVipDuration;

    /** Days of monthly card left; above 0 while the card is active. */
    @Expose
    @SerializedName("vip")
    public int vip;

    @Expose
    @SerializedName("vipRenew")
    public int vipRenew;

    @Expose
    @SerializedName("firstGameGiveDuration")
    public int firstGameGiveDuration;

    @Expose
    @SerializedName("perDayFirstLoginGiveDuration")
    public int perDayFirstLoginGiveDuration;

    public int getFirstGameGiveDuration() {
        return firstGameGiveDuration;
    }

    public int getPerDayFirstLoginGiveDuration() {
        return perDayFirstLoginGiveDuration;
    }

    public boolean isVip() {
        return vip > 0;
    }

    /**
     * Whether what a purchase changes (recharged time and the monthly card) is the same in both.
     */
    public boolean equalsPayValue(UserInfo other) {
        return other != null && remainedRechargeDuration == other.remainedRechargeDuration
                && vip == other.vip && remainedVipDuration == other.remainedVipDuration;
    }
}
