/*
 * buildJson wraps a payload under the keys type and data. The string version embeds text that
 * parses as an object or array as nested json, and keeps any other text as a plain string.
 * isValidJson and isJsonObject test text with JSONTokener. A failure while building is logged, and
 * the output holds only the keys put before it.
 */
package com.wellevia.activity.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Map;

/**
 * Builds the {"type":..,"data":..} messages sent to pages and checks what callers answer.
 */
public class JsonBuilder {

    public static String buildJson(String type, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            Object value = data;
            // Data {"a":1} becomes {"type":t,"data":{"a":1}}, while abc or 5 is kept as the string
            // "abc" or "5".
            if (isValidJson(data)) {
                value = new JSONTokener(data).nextValue();
            }
            // Null data is stored as JSONObject.NULL, so the data key is still present, holding
            // null, and not dropped.
            json.put("data", value == null ? JSONObject.NULL : value);
        } catch (Exception e) {
            Logger.e("buildJson error: " + e.getMessage());
        }
        return json.toString();
    }

    public static String buildJson(String type, Map<String, Object> dataMap) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("data", dataMap == null ? new JSONObject() : new JSONObject(dataMap));
        } catch (Exception e) {
            Logger.e("buildJson error: " + e.getMessage());
        }
        return json.toString();
    }

    public static String mapToJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static boolean isValidJson(String s) {
        if (s == null || s.trim().isEmpty()) {
            return false;
        }
        try {
            Object v = new JSONTokener(s).nextValue();
            // Only objects and arrays count. Bare numbers, strings and literals such as true
            // return false.
            return v instanceof JSONObject || v instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isJsonObject(String s) {
        try {
            return new JSONTokener(s).nextValue() instanceof JSONObject;
        } catch (Exception e) {
            return false;
        }
    }

    /** Wraps a json array as {"data": [...]}. */
    public static String wrapJson(String s) {
        try {
            // Text that is not a json array gives "{}".
            return new JSONObject().put("data", new JSONArray(s)).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
