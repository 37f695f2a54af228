package com.evdavan.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A user's forum profile: name, group, credits and activity times.
 */
public class ForumProfile {
    @SerializedName("username")
    private String userName;

    @SerializedName("grouptitle")
    private String userGroup;

    @SerializedName("credits")
    private ArrayList<Credit> credits;

    @SerializedName("regdate")
    private String registerTime;

    @SerializedName("oltime")
    private String onlineTime;

    @SerializedName("lastvisit")
    private String lastVisitTime;

    @SerializedName("lastpost")
    private String lastPublishTime;

    public String getUserName() {
        return userName;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public ArrayList<Credit> getCredits() {
        return credits;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getLastVisitTime() {
        return lastVisitTime;
    }

    public String getLastPublishTime() {
        return lastPublishTime;
    }
}
