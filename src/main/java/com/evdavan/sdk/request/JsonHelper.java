/*
 * Converts between JSON and objects with one shared Gson that reads and writes only fields
 * annotated with @Expose. Fields without the annotation are skipped in both directions.
 */
package com.evdavan.sdk.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * Json转换类
 */
public class JsonHelper {
    
    private final static Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Use for generic targets such as a typed list, where a Class cannot carry the element type.
     */
    public static <T> T fromJsonType(String json, TypeToken<T> typeToken) throws JSONException {
        return GSON.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String body, Class<T> clazz) {
        return GSON.fromJson(body, clazz);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
