/*
 * Serializable record of one mouse event with type, action, position and source text, stamped at
 * construction; toString prints every field for logs.
 */
package com.alibaba.cloudgame.service.model;

import android.os.SystemClock;

import java.io.Serializable;

public class CGMouseEventObj implements Serializable {

    /**
     * 事件类型：上下左右键、滚轮等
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
     * 事件来源描述
     */
    public String source;

    /**
     * Milliseconds of uptime since boot, excluding deep sleep, taken when the object is created.
     */
    public long eventTimestamp = SystemClock.uptimeMillis();

    @Override
    public String toString() {
        return "CGMouseEventObj{" +
                "event=" + event +
                ", action=" + action +
                ", xValue=" + xValue +
                ", yValue=" + yValue +
                ", source='" + source + '\'' +
                ", eventTimestamp=" + eventTimestamp +
                '}';
    }
}
