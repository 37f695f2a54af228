package com.evdavan.sdk.bean;

/**
 * A message a session list row can show: a chat message or a system message. A chat message
 * carries its words as text, a system message as content; each reads as the other.
 */
public interface BaseMessage {
    long getCreateTime();

    default String getText() {
        return getContent();
    }

    default String getContent() {
        return getText();
    }
}
