package com.wellevia.activity.models;

/**
 * Page request "safariOpen": url and action ("openOuter" opens the system browser).
 */
public class OpenUrlInfo extends BaseInfo {
    public OpenUrlInfo(BaseInfo info) {
        super(info);
    }

    public String getUrl() {
        return json.optString("url", "");
    }
    public String getAction() {
        return json.optString("action", "");
    }}
