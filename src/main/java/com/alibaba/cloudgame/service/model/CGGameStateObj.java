/*
 * Serializable key/value pair describing one piece of game state.
 */
package com.alibaba.cloudgame.service.model;

import java.io.Serializable;

public class CGGameStateObj implements Serializable {
    public String key;
    public String value;
}
