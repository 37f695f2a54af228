package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * Page request "custom": type, event and a data object.
 */
public class CustomInfo extends BaseInfo {
    public CustomInfo(BaseInfo info) {
        super(info);
    }

    public String getmType() {
        return json.optString("type", "");
    }
    public String getmEvent() {
        return json.optString("event", "");
    }
    public JSONObject getData() {
        return json.optJSONObject("data");
    }
}
