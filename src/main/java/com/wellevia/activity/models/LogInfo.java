/*
 * Reads the log message and tag from the call's JSON, each an empty string when absent.
 */
package com.wellevia.activity.models;

/**
 * Page request "log": message and tag.
 */
public class LogInfo extends BaseInfo {
    public LogInfo(BaseInfo info) {
        super(info);
    }

    public String getMessage() {
        return json.optString("message", "");
    }
    public String getTag() {
        return json.optString("tag", "");
    }}
