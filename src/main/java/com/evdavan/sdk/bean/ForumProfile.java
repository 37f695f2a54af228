/*
 * Holds a user's forum profile as Gson reads it from the server, keeping every value in the form
 * the server sent.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A user's forum profile: name, group, credits and activity times.
 */
public class ForumProfile {
    @Expose
    @SerializedName("username")
    private String userName;

    @Expose
    @SerializedName("grouptitle")
    private String userGroup;

    /**
     * Callers get this stored list itself, so changing the returned list changes this profile.
     */
    @Expose
    @SerializedName("credits")
    private ArrayList<Credit> credits;

    /**
     * The four time fields stay as the server's strings; nothing here parses them, so a caller
     * that needs a date or a duration must do it.
     */
    @Expose
    @SerializedName("regdate")
    private String registerTime;

    @Expose
    @SerializedName("oltime")
    private String onlineTime;

    @Expose
    @SerializedName("lastvisit")
    private String lastVisitTime;

    @Expose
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
