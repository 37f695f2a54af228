/*
 * Holds one tip bubble for the float window. Gson fills it from JSON through the no-argument
 * constructor, and code can also build one directly through the four-argument constructor.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tip bubble of the float window: its kind (1 message, 2 notice, 3 activity), title, text and
 * icon.
 */
public class MessageType {
    /**
     * A missing type reads as 0, which is none of the three kinds listed above.
     */
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;

    /**
     * Gson builds the object through this constructor, so removing it leaves Gson to create
     * instances without running any constructor.
     */
    public MessageType() {
    }

    /**
     * For tips built in code rather than read from JSON; the values are stored exactly as passed,
     * null included.
     */
    public MessageType(int type, String title, String content, String iconUrl) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.iconUrl = iconUrl;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
