package com.evdavan.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of forum threads (a section, a search or the user's own threads) with the section's
 * counters.
 */
public class ForumThreadList {
    @SerializedName("threads")
    private List<Theme> themes;

    @SerializedName("total_count")
    private int totalCount;

    @SerializedName("top_count")
    private int topCount;

    @SerializedName("thread_count")
    private int threadCount;

    @SerializedName("post_count")
    private int totalPosts;

    @SerializedName("today_post_count")
    private int todayPostsCount;

    public List<Theme> getThemes() {
        return themes;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTopCount() {
        return topCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getTotalPosts() {
        return totalPosts;
    }

    public int getTodayPostsCount() {
        return todayPostsCount;
    }
}
