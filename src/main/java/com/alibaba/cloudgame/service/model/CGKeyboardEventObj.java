/*
 * Serializable record of one keyboard event: key code, scan code, action and modifier state,
 * stamped with SystemClock uptime in milliseconds when built.
 */
package com.alibaba.cloudgame.service.model;

import android.os.SystemClock;

import java.io.Serializable;

public class CGKeyboardEventObj implements Serializable {

    /**
     * 虚拟按键码
     */
    public int keyCode;

    /**
     * 键盘扫描码
     */
    public int scanCode;

    /**
     * 事件action
     */
    public int action;

    /**
     * shift、ctrl、alt等按键的状态
     */
    public int toggleState;

    /**
     * Uptime since boot, not wall-clock time, read at construction rather than when the fields are
     * set.
     */
    public long eventTimestamp = SystemClock.uptimeMillis();

    @Override
    public String toString() {
        return "CGKeyboardEventObj{" +
                "scanCode=" + scanCode +
                "keyCode=" + keyCode +
                ", action=" + action +
                ", toggleState=" + toggleState +
                ", eventTimestamp=" + eventTimestamp +
                '}';
    }

}
