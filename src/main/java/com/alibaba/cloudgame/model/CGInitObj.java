/*
 * Serializable key pair plus extra parameters; extendParams is transient, so serialization skips
 * it.
 */
package com.alibaba.cloudgame.model;

import java.io.Serializable;
import java.util.Map;

public class CGInitObj implements Serializable {

    public String accessKey;
    public String accessSecret;
    public transient Map<String, String> extendParams;
}
