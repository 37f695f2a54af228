/*
 * Serializable value object for one custom gamepad input event: player, type, action, X/Y values
 * and a source string, stamped with SystemClock uptime in milliseconds when the object is
 * constructed rather than when its fields are filled.
 */
package com.alibaba.cloudgame.service.model;

import android.os.SystemClock;

import java.io.Serializable;

public class CGCustomGamepadEventObj implements Serializable {

    /**
     * 游戏手柄唯一标识
     */
    public int playerIndex;
    /**
     * 事件类型
     */
    public int event;
    /**
     * 事件的动作
     */
    public int action;
    /**
     * 事件X轴位置
     */
    public int xValue;
    /**
     * 事件Y轴位置
     */
    public int yValue;
    /**
     * 针对不同厂商 不同手柄的特殊事件
     */
    public String source;

    /**
     * 事件时间
     */
    public long eventTimestamp = SystemClock.uptimeMillis();

    @Override
    public String toString() {
        // A null source prints as 'null' inside the single quotes.
        return "CGCustomGamepadEventObj{" +
                "playerIndex=" + playerIndex +
                ", event=" + event +
                ", action=" + action +
                ", xValue=" + xValue +
                ", yValue=" + yValue +
                ", source='" + source + '\'' +
                ", eventTimestamp=" + eventTimestamp +
                '}';
    }
}
