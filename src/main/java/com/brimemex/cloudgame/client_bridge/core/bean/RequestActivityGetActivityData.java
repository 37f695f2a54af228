/*
 * Game message parameters for a web data request: the url, the form parameters, whether to encrypt
 * and whether to send it as GET. The fields are filled from JSON and exposed through getters only.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

import java.util.Map;

/**
 * The parameters of the game's ActivityGetActivityData request.
 */
public class RequestActivityGetActivityData {
    private String url;
    private Map<String, String> params;
    private boolean encrypt;
    private boolean get;

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isGet() {
        return get;
    }
}
