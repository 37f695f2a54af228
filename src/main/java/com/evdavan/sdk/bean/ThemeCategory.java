package com.evdavan.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A thread category a new thread can be filed under.
 */
public class ThemeCategory {
    @SerializedName("typeid")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
