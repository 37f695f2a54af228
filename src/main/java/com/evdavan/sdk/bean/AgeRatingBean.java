package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Age rating of the game (asset wm_age_rating.json): the rating level and the page explaining it.
 */
public class AgeRatingBean {
    @Expose
    @SerializedName("level")
    private int level;

    @Expose
    @SerializedName("url")
    private String url;

    public int getLevel() {
        return level;
    }

    public String getUrl() {
        return url;
    }
}
