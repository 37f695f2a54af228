/*
 * Serializable set of options a caller fills before a cloud game session is prepared: user
 * identity, priority and level, region, session and token, desired stream quality, reconnect and
 * queue behaviour, device and connection type, and extra pass-through values. Every option is a
 * public field with a default, so one left unset keeps its initializer, such as -1 for the quality
 * numbers or UDP for the connection. extraParams is transient, so Java serialization skips it and
 * a deserialized copy holds null rather than an empty map.
 */
package com.alibaba.cloudgame.service.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CGGameCorePrepareObj implements Serializable {

    /**
     * deviceType starts as TYPE_MOBILE; TYPE_TV is the other named value.
     */
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_TV = "tv";
    /**
     * Integer codes for connectType, which starts as TYPE_CONNECT_UDP.
     */
    public static final int TYPE_CONNECT_TCP = 0;
    public static final int TYPE_CONNECT_UDP = 1;

    /**
     * 用户标识
     */
    public String userId;
    /**
     * 用户优先级
     */
    public int userPriority;
    /**
     * 用户等级
     */
    public int userLevel;

    /**
     * 区域
     */
    public String region;

    /**
     * 会话
     */
    public String gameSession;

    /**
     * vip标记
     */
    public int vipLevel;

    /**
     * token
     */
    public String token;

    /**
     * 是否启用PaaSSDK底层封装的手柄代码
     */
    @Deprecated
    public boolean enablePaasSdkGamePad = true;

    /**
     * 期望游戏码率
     */
    public long bitrate = -1;

    /**
     * 期望游戏FPS
     */
    public int fps = -1;

    /**
     * 期望分辨率
     */
    public int resolution = -1;

    /**
     * 是否云游戏自己会重连
     */
    public boolean autoReconnect = true;

    /**
     * 首包传入，在游戏开始的时候开启，自动更改设备OSD方向。
     */
    public boolean linkPlay = false;

    /**
     * 强制使用h264的编码
     */
    public boolean force264 = false;

    /**
     * 是否忽略排队强制开始游戏
     */
    public boolean forceStart = true;

    /**
     * 用于标识访问的来源是 手机端 还是 TV端
     */
    public String deviceType = TYPE_MOBILE;

    /**
     * 当前链接类型
     */
    public int connectType = TYPE_CONNECT_UDP;

    /**
     * 额外参数透传
     */
    public transient Map<String, Object> extraParams = new HashMap<>();

    /**
     * 是否自适应码率
     */
    public boolean bitrateSelfAdaption = true;

    /**
     * 手动重连
     */
    public boolean manualReconnect = false;

    /**
     * 最大码率, 自定义码率生效
     */
    public int maxBitrate = -1;
    /**
     * 最小码率, 自定义码率生效
     */
    public int minBitrate = -1;

    /**
     * 是否跳过云游戏的接口拿dispatch
     */
    public boolean skipDispatch = false;

    /**
     * 是否关闭AdapterView
     */
    public boolean disableAutoAdapterView = false;

    /**
     * 是否需要手柄数据
     */
    public boolean requireControllerData = false;

    public String controllerIds;

    public String gameCmdParam;

    public String mixGameId;
}
