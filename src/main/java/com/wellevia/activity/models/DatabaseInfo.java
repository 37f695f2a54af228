package com.wellevia.activity.models;

/**
 * Page request "database": action (get, set, remove), key, value.
 */
public class DatabaseInfo extends BaseInfo {
    public DatabaseInfo(BaseInfo info) {
        super(info);
    }

    public String getAction() {
        return json.optString("action", "");
    }
    public String getKey() {
        return json.optString("key", "");
    }
    public String getValue() {
        return json.optString("value", "");
    }}
