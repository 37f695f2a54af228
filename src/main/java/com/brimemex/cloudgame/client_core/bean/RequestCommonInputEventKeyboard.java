package com.brimemex.cloudgame.client_core.bean;

/** The game asks for text input: the text so far and the context to answer to. */
public class RequestCommonInputEventKeyboard {
    private String text;
    private int contextId;

    public String getText() {
        return text;
    }

    public int getContextId() {
        return contextId;
    }
}
