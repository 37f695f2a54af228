/*
 * Gson helpers. Parsing honours only @Expose-annotated fields and returns null on failure, plain
 * serialization writes every field, and toExposedJson writes only the @Expose fields.
 */
package com.brimemex.fatigue.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtil {
    public static <T> T fromJson(String json, Type clazz) {
        T data = null;
        Gson gson = null;
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        try {
            data = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Exceptions from Gson are not caught here and reach the caller.
     */
    public static String toJson(Object src) {
        String text = null;

        Gson gson = new GsonBuilder()
                .create();

        text = gson.toJson(src);

        return text;
    }

    /**
     * 只解析公开的字段
     */
    public static <T> String toExposedJson(Object src, Class<T> clazz) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // Serializes against the declared type clazz rather than the runtime class, so fields that
        // exist only in a subclass are left out.
        String json = gson.toJson(src, clazz);

        return json != null ? json : "";
    }
}
