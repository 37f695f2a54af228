/*
 * Turns a request object into JSON with Gson for the given type, then Base64-encodes its UTF-8
 * bytes on one line with no line breaks, which is the body BaseRequest's builder sends.
 */
package com.brimemex.onesdk.onesdkcore.net;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Request bodies go out as JSON, Base64-encoded.
 */
public class RequestSerializer {
    public static String serialize(Object request, Class<?> type) {
        return new Gson().toJson(request, type);
    }

    public static String encrypt(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
