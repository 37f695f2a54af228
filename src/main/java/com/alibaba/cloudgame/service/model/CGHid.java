package com.alibaba.cloudgame.service.model;

/**
 * Input device kinds that can be switched on and off for the game.
 */
public enum CGHid {
    HID_VIRTUAL("virtual"), HID_TOUCH("touch"), HID_PHYSICAL("physical"), HID_MOUSE("mouse"), HID_KEYBOARD("keyboard");

    private final String mDesc;

    CGHid(String desc) {
        this.mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }
}
