package com.alibaba.cloudgame.service.protocol.jsbridge;

/**
 * Receives a JS callback as a type tag and a string value.
 */
public interface CGJSInitCallBack {
    /**
     * JS的回调方法
     *
     * @param type 回调类型
     * @param value String类型的数据
     */
    void callBack(final String type, String value);
}
