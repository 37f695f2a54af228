/*
 * Wraps one bridge call's JSON text: text that fails to parse becomes an empty object instead of
 * throwing, funcname is null when missing, and the copy constructor lets typed subclasses share
 * the same JSONObject, so a change made through one is seen by all of them.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * A page's call through the JS bridge: {"funcname": "...", ...its own fields}.
 */
public class BaseInfo {
    protected JSONObject json;
    protected String funcname;

    public BaseInfo(String data) {
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            json = new JSONObject();
        }
        funcname = json.optString("funcname", null);
    }

    public BaseInfo(BaseInfo info) {
        this.json = info.json;
        this.funcname = info.funcname;
    }

    public String getFuncname() {
        return funcname;
    }

    public JSONObject getJson() {
        return json;
    }

    public String optString(String key) {
        return json.optString(key, "");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
