/*
 * Reads the url of the rendered page from the call; empty when absent.
 */
package com.wellevia.activity.models;

/**
 * Page request "renderPageComplete".
 */
public class RenderCompleteInfo extends BaseInfo {
    public RenderCompleteInfo(BaseInfo info) {
        super(info);
    }

    public String getUrl() {
        return json.optString("url", "");
    }}
