/*
 * Holds one call that a web page posts to the native bridge, read from its JSON by Gson.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A call a web page posts to the native bridge: {"type":"ajax","method":"GET|POST","url":..,
 * "params":{..},"callbackId":..}.
 */
public class JsCallRequest {
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("method")
    private String method;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Gson reads each value in params as a String, so a call whose params hold a nested object
     * cannot be read into this map.
     */
    @Expose
    @SerializedName("params")
    private Map<String, String> params;

    /**
     * The callbackId carried back in a JsCallResult, which lets the page match the answer to its
     * call.
     */
    @Expose
    @SerializedName("callbackId")
    private String callbackId;

    public String getType() {
        return type;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
