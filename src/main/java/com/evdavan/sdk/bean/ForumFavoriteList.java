/*
 * Holds one page of the user's favourite threads, read by Gson, with the server's count of all
 * favourites.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's favourite threads.
 */
public class ForumFavoriteList {
    @Expose
    @SerializedName("list")
    private List<PersonalCollection> collections;

    /**
     * The server's total_count, which can be larger than collections.size() because the list holds
     * only one page.
     */
    @Expose
    @SerializedName("total_count")
    private int totalCount;

    public List<PersonalCollection> getCollections() {
        return collections;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
