/*
 * Carries the params, the script message and the web context of a page script action as three
 * fixed strings.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's ActivitySDKOnJsAction request.
 */
public class ResultActivitySDKOnJsAction {
    private final String params;
    private final String jsMsg;
    private final String webContext;

    public ResultActivitySDKOnJsAction(String params, String jsMsg, String webContext) {
        this.params = params;
        this.jsMsg = jsMsg;
        this.webContext = webContext;
    }
}
