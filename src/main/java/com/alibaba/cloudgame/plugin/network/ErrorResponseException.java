/*
 * An exception that carries an HTTP status code and message, and reports both as a JSON string
 * through getMessage.
 */
package com.alibaba.cloudgame.plugin.network;

import com.alibaba.fastjson.JSONObject;

public class ErrorResponseException extends Exception {
    private int mHttpCode;
    private String mHttpMsg;

    public ErrorResponseException(int mHttpCode, String mHttpMsg) {
        this.mHttpCode = mHttpCode;
        this.mHttpMsg = mHttpMsg;
    }

    @Override
    public String getMessage() {
        // Only the superclass's no-argument constructor runs, so this is null and mSuperMSG
        // carries no text.
        String msg = super.getMessage();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mHttpCode", mHttpCode);
        jsonObject.put("mHttpMsg", mHttpMsg);
        jsonObject.put("mSuperMSG", msg);
        return jsonObject.toString();
    }
}
