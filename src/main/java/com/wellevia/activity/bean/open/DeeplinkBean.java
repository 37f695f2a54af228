package com.wellevia.activity.bean.open;

/**
 * A deeplink and the web url opened when no app takes it.
 */
public class DeeplinkBean {
    public String deeplink;
    public String url;
}
