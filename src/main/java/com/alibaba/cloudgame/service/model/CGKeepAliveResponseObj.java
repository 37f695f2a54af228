/*
 * Serializable response holder with a string code and a message.
 */
package com.alibaba.cloudgame.service.model;

import java.io.Serializable;

public class CGKeepAliveResponseObj implements Serializable {
    public String code;
    public String msg;
}
