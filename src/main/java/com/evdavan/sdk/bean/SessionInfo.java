package com.evdavan.sdk.bean;

/**
 * A row of the session list: a conversation with users or a system session.
 */
public interface SessionInfo {
    long getSessionId();

    int getSessionType();

    String getToUserHead();

    boolean isGameSale();

    boolean isHasNewMessage();

    boolean isSystemSession();

    BaseMessage getLastMessage();
}
