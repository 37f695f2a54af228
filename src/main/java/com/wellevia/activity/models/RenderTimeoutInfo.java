/*
 * Reads the url of the page whose render timed out; empty when absent.
 */
package com.wellevia.activity.models;

/**
 * Page request "renderPageTimeout".
 */
public class RenderTimeoutInfo extends BaseInfo {
    public RenderTimeoutInfo(BaseInfo info) {
        super(info);
    }

    public String getUrl() {
        return json.optString("url", "");
    }}
