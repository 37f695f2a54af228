/*
 * Serializable holder for a game controller's id, name and numeric type.
 */
package com.alibaba.cloudgame.service.model;

import java.io.Serializable;

public class CGGameControllerObj implements Serializable {
    public String id;
    public String name;
    public int type;
}
