package com.evdavan.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Plain Gson for the SDK's own preference values (not the server beans, which JsonHelper reads).
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** A JSON array as a list of its values (numbers come back as Double). */
    public static List<Object> fromJson(String json) {
        return GSON.fromJson(json, new TypeToken<List<Object>>() {
        }.getType());
    }

    public static int[] toIntArray(List<Object> values) {
        if (values == null) {
            return null;
        }
        int[] ints = new int[values.size()];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = ((Number) values.get(i)).intValue();
        }
        return ints;
    }
}
