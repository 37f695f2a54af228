/*
 * Serializable pairing of an integer key code with a name.
 */
package com.alibaba.cloudgame.service.model.gamepad;

import java.io.Serializable;

public class CGKey implements Serializable {
    public int keyCode;
    public String name;
}
