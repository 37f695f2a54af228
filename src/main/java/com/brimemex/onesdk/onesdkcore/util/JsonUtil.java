/*
 * Serializes any object to JSON with a fresh default Gson.
 */
package com.brimemex.onesdk.onesdkcore.util;

import com.google.gson.Gson;

public class JsonUtil {
    public static String toJson(Object src) {
        return new Gson().toJson(src);
    }
}
