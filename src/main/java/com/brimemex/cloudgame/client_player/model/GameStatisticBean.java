/*
 * Holds one snapshot of streaming statistics parsed by Gson. The JSON key renderFps maps to the
 * field fps; every other field keeps its JSON key name.
 */
package com.brimemex.cloudgame.client_player.model;

import com.google.gson.annotations.SerializedName;

public class GameStatisticBean {
    /** 网络延时 **/
    @SerializedName("netWorkDelay")
    public int netWorkDelay;

    /** 渲染帧率 **/
    @SerializedName("renderFps")
    public int fps;

    /** 网络实时码率 **/
    @SerializedName("bitrate")
    public int bitrate;

    /** 网络实时带宽 **/
    @SerializedName("bandWidth")
    public int bandWidth;

    /** 网络丢包率 **/
    @SerializedName("packetLossRate")
    public float packetLossRate;
}
