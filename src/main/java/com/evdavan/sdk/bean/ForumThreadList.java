/*
 * Holds one page of threads from the server, read by Gson, together with the section's counters
 * that come in the same answer.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of forum threads (a section, a search or the user's own threads) with the section's
 * counters.
 */
public class ForumThreadList {
    /**
     * The JSON key is threads; a page without that key leaves the list null.
     */
    @Expose
    @SerializedName("threads")
    private List<Theme> themes;

    /**
     * The counters are read only from their JSON keys and are never computed from the themes list,
     * so they can differ from its size.
     */
    @Expose
    @SerializedName("total_count")
    private int totalCount;

    @Expose
    @SerializedName("top_count")
    private int topCount;

    @Expose
    @SerializedName("thread_count")
    private int threadCount;

    /**
     * Filled from post_count, not from a key named after the field.
     */
    @Expose
    @SerializedName("post_count")
    private int totalPosts;

    @Expose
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
