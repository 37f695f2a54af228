package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * New tips for the float window since the last fetch, and the time to ask from next.
 */
public class FloatInfoBean {
    @Expose
    @SerializedName("lastTime")
    private long lastTime;

    @Expose
    @SerializedName("messages")
    private List<MessageType> messages;

    public long getLastTime() {
        return lastTime;
    }

    public List<MessageType> getMessages() {
        return messages;
    }
}
