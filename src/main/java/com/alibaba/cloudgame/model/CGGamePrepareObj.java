/*
 * Serializable set of public options for preparing a game session, with defaults such as auto
 * reconnect on, mobile device type and UDP connection.
 */
package com.alibaba.cloudgame.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CGGamePrepareObj implements Serializable {

    public String gameSession;
    public String token;// 用户登录后拿到的token
    public String userId;// 用户登录后返回的userId
    public String gameCmdParam; // 游戏CMD透传参数
    public boolean autoReconnect = true; // 是否支持自动断线重连
    public boolean linkPlay = false;
    @Deprecated
    public boolean enableCustomGamePad = false;
    @Deprecated
    public boolean force264 = false;
    @Deprecated
    public boolean forceStart = true;
    public String region;
    public String deviceType = TYPE_MOBILE;
    public boolean disableAutoAdapterView = false;
    public boolean requireControllerData = false;
    /**
     * Because it is transient, extraParams is left out of serialization, and a deserialized copy
     * has it null, since the field initializers of a Serializable class do not run then.
     */
    public transient Map<String, Object> extraParams = new HashMap<>();
    public boolean bitrateSelfAdaption = true;
    /**
     * -1 is the starting value for resolution, bitrate and fps alike.
     */
    public int resolution = -1;
    public long bitrate = -1;
    public int fps = -1;
    public boolean manualReconnect = false;//是否通过手动断线调用reconnect重连
    public int userLevel;
    public int vipLevel;
    public int connectType = TYPE_CONNECT_UDP;
    public String mixGameId;
    public String controllerIds;

    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_TV = "tv";
    public static final int TYPE_CONNECT_TCP = 0;
    public static final int TYPE_CONNECT_UDP = 1;
}
