package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's forum login: the forum id, the sections it may show, and the forum script to cache.
 */
public class ForumAccount {
    @Expose
    @SerializedName("fid")
    private int forumId;

    @Expose
    @SerializedName("forums")
    private List<Section> sections;

    @Expose
    @SerializedName("js_enabled")
    private int jsEnabled;

    @Expose
    @SerializedName("js_path")
    private String jsPath;

    public int getForumId() {
        return forumId;
    }

    public List<Section> getSections() {
        return sections;
    }

    public boolean isJsEnabled() {
        return jsEnabled > 0;
    }

    public String getJsPath() {
        return jsPath;
    }
}
