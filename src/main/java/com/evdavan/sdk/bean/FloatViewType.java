package com.evdavan.sdk.bean;

/**
 * Kinds of float window: 1 the round icon with a side menu, 2 the vertical one, 3 the small one.
 */
public class FloatViewType {
    public static final short NORMAL = 1;
    public static final short VERTICAL = 2;
    public static final short SMALL = 3;

    public static short getDefaultFloatViewType() {
        return NORMAL;
    }
}
