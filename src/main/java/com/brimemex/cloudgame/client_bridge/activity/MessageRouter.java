/*
 * Routes each incoming JSON message to one of three handlers based on the prefix of its type
 * field. Types starting with oneFunctionSDK go to OneFunctionDispatcher, types starting with
 * activitySDK go to ActivityBridge, and every other type goes to OneSdkHandler. The constructor
 * builds all three handlers around the same SdkBridge, so replies from any of them leave through
 * that one bridge. forwardActivityResult hands result callbacks to the ActivityBridge instance.
 */
package com.brimemex.cloudgame.client_bridge.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.brimemex.cloudgame.client_bridge.core.bean.RequestCommon;
import com.brimemex.cloudgame.common.util.JsonUtils;
import com.brimemex.cloudgame.common.util.LogUtil;
import com.wellevia.activity.callback.ResultCallBack;

import org.json.JSONObject;

/**
 * 消息路由器
 */
public class MessageRouter {

    private static final String TAG = "f";

    private final OneFunctionDispatcher oneFunctionHandler;
    private final ActivityBridge activitySdkHandler;
    private final OneSdkHandler oneSdkHandler;

    public MessageRouter(Activity activity, SdkBridge bridge, int key, String randomKey) {
        this.oneSdkHandler = new OneSdkHandler(bridge);
        this.oneFunctionHandler = new OneFunctionDispatcher(activity, bridge);
        this.activitySdkHandler = new ActivityBridge(activity, key, randomKey, bridge);
    }

    /**
     * 消息分发器入口，每个消息都会过这个方法
     * @param param 消息体
     */
    void route(String param) {
        // Blank or whitespace-only messages are ignored before they are logged or parsed.
        if (TextUtils.isEmpty(param) || "".equals(param.trim())) {
            return;
        }
        LogUtil.debug(TAG, param);
        // A message that does not parse into RequestCommon, or has no type, is dropped without a reply.
        RequestCommon common = JsonUtils.fromJson(param, RequestCommon.class);
        if (common == null || common.getType() == null) {
            return;
        }

        String type = common.getType();
        // paramsStr stays null when the message has no params key or the raw text does not parse
        // as a JSONObject, and handlers then receive null. For example,
        // {"type":"onesdkPay","params":{"orderId":"1"}} yields paramsStr {"orderId":"1"}.
        String paramsStr = null;
        try {
            JSONObject paramsJson = new JSONObject(param);
            if (paramsJson.has("params")) {
                paramsStr = paramsJson.getJSONObject("params").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // oneFunction
        if (type.startsWith("oneFunctionSDK")) {
            this.oneFunctionHandler.dispatch(type, paramsStr);
            return;
        }
        // activitySdk
        if (type.startsWith("activitySDK")) {
            this.activitySdkHandler.dispatchJsAction(type, paramsStr);
            return;
        }
        // onesdk
        this.oneSdkHandler.dispatch(type, paramsStr);
    }

    /**
     * 登记结果回调
     * @param key 回调对应的键
     * @param activityResultCallback 结果回调
     */
    void forwardActivityResult(String key, ResultCallBack activityResultCallback) {
        this.activitySdkHandler.putCallback(key, activityResultCallback);
    }

}
