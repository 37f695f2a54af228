package com.evdavan.pay.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the pay server: {"code":int,"message":str,"result":data}. A reply that was never read
 * keeps code -1, which RequestRunner treats as a network error.
 */
public class ApiResponse<T> {
    @Expose
    @SerializedName("code")
    private int code = -1;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName(value = "result", alternate = {"data"})
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
