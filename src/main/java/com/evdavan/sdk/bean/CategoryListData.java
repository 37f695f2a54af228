/*
 * Holds the thread categories the server returns for one forum section, read from JSON by Gson.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Thread categories of a forum section.
 */
public class CategoryListData {
    /**
     * Read from the JSON key types; if the key is missing the list stays null rather than empty.
     */
    @Expose
    @SerializedName("types")
    private List<ThemeCategory> categories;

    public List<ThemeCategory> getCategories() {
        return categories;
    }
}
