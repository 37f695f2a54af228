package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The game asks for a web page: its url, the web view it belongs to, and how the page looks.
 */
public class RequestActivityShowWithUrl {
    public String url;
    public String webViewId;
    public ConfigBean config;

    public static class ConfigBean {
        public String bgColor;
        public boolean canTouchOutside;
        public int barStyle;
    }
}
