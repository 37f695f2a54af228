/*
 * Unlike its siblings, copies the call's fields into public members once, at construction: urls
 * and resolutions come from two parallel arrays, each item read as a string; defaultIndex defaults
 * to 0 and title to empty.
 */
package com.wellevia.activity.models;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Page request "createVodPlayer": urls with their resolutions, default index and title.
 */
public class VodInfo extends BaseInfo {
    public List<String> urls = new ArrayList<>();
    public List<String> resolutions = new ArrayList<>();
    public int defaultIndex;
    public String title;

    public VodInfo(BaseInfo info) {
        super(info);
        JSONArray u = json.optJSONArray("urls");
        JSONArray r = json.optJSONArray("resolutions");
        // Each loop stops at once when its array is absent, leaving that list empty.
        for (int i = 0; u != null && i < u.length(); i++) {
            urls.add(u.optString(i));
        }
        for (int i = 0; r != null && i < r.length(); i++) {
            resolutions.add(r.optString(i));
        }
        defaultIndex = json.optInt("defaultIndex", 0);
        title = json.optString("title", "");
    }
}
