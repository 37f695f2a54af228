package com.brimemex.cloudgame.client_player.model;

/**
 * Why the server ended the session: its message and type (20001: out of play time).
 */
public class KickMsgBean {
    private String msg;
    private int type;

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }
}
