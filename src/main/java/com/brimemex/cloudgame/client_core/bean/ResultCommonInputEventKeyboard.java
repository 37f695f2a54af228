package com.brimemex.cloudgame.client_core.bean;

/** The answer to a text input request: the error message (empty when sent) and the request's context. */
public class ResultCommonInputEventKeyboard {
    private final String errMsg;
    private final int contextId;

    public ResultCommonInputEventKeyboard(String errMsg, int contextId) {
        this.errMsg = errMsg;
        this.contextId = contextId;
    }
}
