package com.wellevia.activity.models;

/**
 * Page request "notifyNextShow": whether to show the page next time.
 */
public class NextShowInfo extends BaseInfo {
    public NextShowInfo(BaseInfo info) {
        super(info);
    }

    public boolean isShow() {
        return json.optBoolean("show", true);
    }

    public String getActId() {
        return json.optString("actId", "");
    }}
