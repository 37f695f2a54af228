/*
 * Answers a generic function call with a string status, an int type and the result as a raw JSON
 * string left unparsed.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKCommonCallFunction request.
 */
public class ResultOneSDKCommonCallFunction {
    private final String status;
    private final int type;
    private final String resultJson;

    public ResultOneSDKCommonCallFunction(String status, int type, String resultJson) {
        this.status = status;
        this.type = type;
        this.resultJson = resultJson;
    }
}
