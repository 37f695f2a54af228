/*
 * Generic envelope for a server reply, holding a status code, a message and a typed payload. To
 * build the result field as the concrete type, Gson must be given the full type of T, for example
 * through a TypeToken.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StandardBaseResult<T> {

    /**
     * Starts at -1, so a reply without "code" still reads -1 after Gson fills the object.
     */
    @Expose
    @SerializedName("code")
    protected int code = -1;
    @Expose
    @SerializedName("message")
    protected String message;
    @Expose
    @SerializedName("result")
    protected T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }



    @Override
    public String toString() {
        return "StandardBaseResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }
}
