/*
 * Stand-in for the JsBridge library (WebView <-> page messages over yy:// urls) that the activity SDK bundles
 * under this package; no served package exists. Written from its callers in com.wellevia.activity.jsbridge.
 */
package com.wellevia.jsbridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message between page and app: {"handlerName","data","callbackId"} or the answer {"responseId","responseData"}.
 */
public class BridgeMessage {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    public static List<BridgeMessage> parseList(String json) throws Exception {
        List<BridgeMessage> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            BridgeMessage m = new BridgeMessage();
            m.callbackId = text(o, CALLBACK_ID);
            m.responseId = text(o, RESPONSE_ID);
            m.responseData = text(o, RESPONSE_DATA);
            m.data = text(o, DATA);
            m.handlerName = text(o, HANDLER_NAME);
            list.add(m);
        }
        return list;
    }

    /** A value as text; objects given by the page are kept as their json. */
    private static String text(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? null : v.toString();
    }

    @Override
    public String toString() {
        return getJson();
    }
}
