package com.wellevia.activity.models;

/**
 * Page request "openDeeplink": deeplink and fallback url.
 */
public class DeeplinkInfo extends BaseInfo {
    public DeeplinkInfo(BaseInfo info) {
        super(info);
    }

    public String getDeeplink() {
        return json.optString("deeplink", "");
    }
    public String getUrl() {
        return json.optString("url", "");
    }}
