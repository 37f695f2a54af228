/*
 * Reads the image url array, null when absent or not an array, and the starting index, 0 by
 * default.
 */
package com.wellevia.activity.models;

import org.json.JSONArray;

/**
 * Page request "openImageBrowser": urls and index.
 */
public class ImageBrowserInfo extends BaseInfo {
    public ImageBrowserInfo(BaseInfo info) {
        super(info);
    }

    public JSONArray getUrls() {
        return json.optJSONArray("urls");
    }

    public int getIndex() {
        return json.optInt("index", 0);
    }
}
