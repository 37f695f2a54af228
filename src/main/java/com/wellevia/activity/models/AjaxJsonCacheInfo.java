package com.wellevia.activity.models;

/**
 * Page request "ajaxJsonCache": url whose json is kept.
 */
public class AjaxJsonCacheInfo extends BaseInfo {
    public AjaxJsonCacheInfo(BaseInfo info) {
        super(info);
    }

    public String getUrl() {
        return json.optString("url", "");
    }
    public String getKey() {
        return json.optString("key", "");
    }}
