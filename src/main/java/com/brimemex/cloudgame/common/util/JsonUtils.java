/*
 * Gson wrappers that return null instead of throwing. Empty JSON input, null objects and any
 * exception during parsing or serializing all give null, the last after printing the stack trace.
 * Each call builds a new Gson instance.
 */
package com.brimemex.cloudgame.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonUtils {
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            // Both null and "" return null before Gson is called.
            return null;
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> String toJson(T object) {
        if (object == null) {
            return null;
        }

        try {
            Gson gson = new Gson();
            return gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static <T> String toJson(T object, Class<T> type) {
        if (object == null) {
            return null;
        }

        try {
            Gson gson = new Gson();
            // Passing the class makes Gson serialize by the declared type instead of the object's
            // runtime class.
            return gson.toJson(object, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
