/*
 * Wraps one shared Gson instance. Both fromJson overloads log a parse failure and return null, so
 * null can mean bad input as well as json null or empty input.
 */
package com.wellevia.activity.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson parsing that answers null instead of throwing on bad json.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            Logger.e("fromJson error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Use this overload with a Type for generic targets such as lists, where a Class cannot carry
     * the element type.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Logger.e("fromJson error: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
