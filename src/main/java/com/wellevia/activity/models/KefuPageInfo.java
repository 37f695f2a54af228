/*
 * Reads the page url carried by the call; empty when the field is absent.
 */
package com.wellevia.activity.models;

/**
 * Page request "renderKefuPageComplete".
 */
public class KefuPageInfo extends BaseInfo {
    public KefuPageInfo(BaseInfo info) {
        super(info);
    }

    public String getUrl() {
        return json.optString("url", "");
    }}
