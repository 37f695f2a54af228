/*
 * Generic response wrapper that Gson fills from "code", "content" and "msg", where content is the
 * typed payload.
 */
package com.evdavan.sdk.bean;

import android.content.Context;

import com.evdavan.sdk.util.Logger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForumBaseResult<T> {
    @Expose
    @SerializedName("code")
    private int code = -1;

    @Expose
    @SerializedName("content")
    private T content;

    @Expose
    @SerializedName("msg")
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * Formats as message plus code in parentheses, e.g. "fail(131)"; code 131 also logs a Chinese
     * hint before returning.
     */
    public String getDisplayMessage(Context context) {
        if (code == 131) {
            Logger.logError("tips", "提示‘ " + message + " ’ 可能是由于没有创建当前游戏的论坛版块，请联系示例平台的产品进行处理！");
        }
        return message + "(" + code + ")";
    }

    public T getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ForumBaseResult{" +
                "code=" + code +
                ", content=" + content +
                '}';
    }
}
