/*
 * Fixed integer codes for mouse buttons, wheel directions, gamepad triggers and the hat.
 */
package com.alibaba.cloudgame.service.model;

/**
 * These are compile-time constants, so callers inline the values and must be recompiled if a code
 * changes.
 */
public class CGHidConstant {

    // ============== Mouse ==============
    public static final int MOUSE_LBUTTON = 0x2002; //  鼠标左键
    public static final int MOUSE_RBUTTON = 0x2003; //  鼠标右键
    public static final int MOUSE_MBUTTON = 0x2004; //  鼠标中键
    public static final int MOUSE_MWHEELUP = 0x2005; //  鼠标滚轮向上滚动
    public static final int MOUSE_MWHEELDOWN = 0x2006; //  鼠标滚轮向下滚动

    // ================= Gamepad ===============
    public static final int AXIS_LT = 0x2009;        //  扳机L
    public static final int AXIS_RT = 0x2010;        //  扳机R
    public static final int AXIS_HAT = 0x2011;
}
