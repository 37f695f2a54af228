/*
 * Holds a cdkey certification answer: a string status, a hasMore int, a message and an int type,
 * all fixed at construction.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneFunctionSDKOpenCdkeyCertify request.
 */
public class ResultOneFunctionSDKOpenCdkeyCertify {
    private final String status;
    private final int hasMore;
    private final String message;
    private final int type;

    /**
     * In the argument list, hasMore comes before message.
     */
    public ResultOneFunctionSDKOpenCdkeyCertify(String status, int hasMore, String message, int type) {
        this.status = status;
        this.hasMore = hasMore;
        this.message = message;
        this.type = type;
    }
}
