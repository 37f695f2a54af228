/*
 * Holds one HTTP API call's status, return code, message, raw strings and parsed data.
 */
package com.alibaba.cloudgame.service.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class CGHttpResponse {
    public static final String SUCCESS_RET    = "SUCCESS";
    public static final int    SUCCESS_CODE   = 200;

    public int    httpResponseCode;
    public String retCode;
    public String headerStr;
    public String dataJson;
    public String retMsg;

    public JSONObject mData;

    /**
     * Null-safe, case-sensitive match of retCode against SUCCESS; httpResponseCode is ignored.
     */
    public boolean isApiSuccess() {
        return TextUtils.equals(SUCCESS_RET, retCode);
    }
}
