package com.alibaba.cloudgame.service.protocol.jsbridge;

import com.alibaba.fastjson.JSONObject;

public interface CGJSCoreProtocol {
    /**
     * Answers through callBack with the access key as type and the config JSON as value.
     */
    void init(String handlerId, JSONObject params, CGJSInitCallBack callBack);
    void publicEvent(String code, String msg);
}
