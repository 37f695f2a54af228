/*
 * Read-only Gson model for a server stop notice. Its reason and msg fields stay null when the JSON
 * leaves them out.
 */
package com.brimemex.cloudgame.client_player.model;

import com.google.gson.annotations.SerializedName;

public class ServerStopGameInfo {
    @SerializedName("reason")
    private String reason;

    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }

    public String getReason() {
        return reason;
    }
}
