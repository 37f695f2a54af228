package com.evdavan.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's favourite threads.
 */
public class ForumFavoriteList {
    @SerializedName("list")
    private List<PersonalCollection> collections;

    @SerializedName("total_count")
    private int totalCount;

    public List<PersonalCollection> getCollections() {
        return collections;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
