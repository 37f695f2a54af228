/*
 * Holds the remote configuration that Gson reads from the server's answer, and exposes each value
 * as it was received. Switches come as ints, not booleans, so callers compare them themselves.
 * Nested objects such as loginSettings and aiInfo are read by their own classes and are null when
 * the answer leaves them out.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote configuration the server hands the SDK (initConfig, and the web-view addresses from
 * getWebViewUrl): community switch, debug mode, third-party app ids, login options, real-name
 * settings and the terms pages. A field the answer leaves out stays at its default.
 */
public class SdkConfig {
    /**
     * An int rather than a boolean, so a getter returns the raw value; a missing key reads as 0.
     */
    @Expose
    @SerializedName("communityEnabled")
    private int communityEnabled;

    @Expose
    @SerializedName("debugMode")
    private int debugMode;

    @Expose
    @SerializedName("qqAppId")
    private String qqAppId;

    @Expose
    @SerializedName("sinaAppKey")
    private String sinaAppKey;

    @Expose
    @SerializedName("weixinAppId")
    private String weixinAppId;

    /**
     * The element type is Object, so Gson gives each element as a map, list, String, Double or
     * Boolean; the JSON number 1 arrives as 1.0.
     */
    @Expose
    @SerializedName("loginOptionConfig")
    private ArrayList<Object> loginOptionConfig;

    /**
     * Integer elements, so numbers such as 2 arrive as 2, not 2.0; the list is null if the key is
     * missing.
     */
    @Expose
    @SerializedName("loginTypes")
    private List<Integer> loginTypes;

    /**
     * Null when the answer has no loginSettings, so callers must check before reading the keys.
     */
    @Expose
    @SerializedName("loginSettings")
    private LoginSettings loginSettings;

    @Expose
    @SerializedName("realNameType")
    private int realNameType;

    /**
     * Kept as the server's string; RealNameConfig takes it as its tip text together with
     * realNameType.
     */
    @Expose
    @SerializedName("realNameInfo")
    private String realNameInfo;

    @Expose
    @SerializedName("aiInfo")
    private AccountInfo aiInfo;

    @Expose
    @SerializedName("requestPhoneState")
    private int requestPhoneState;

    @Expose
    @SerializedName("oauth2ClientId")
    private int oauth2ClientId;

    public int getCommunityEnabled() {
        return communityEnabled;
    }

    public int getDebugMode() {
        return debugMode;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public ArrayList<Object> getLoginOptionConfig() {
        return loginOptionConfig;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public LoginSettings getLoginSettings() {
        return loginSettings;
    }

    public int getRealNameType() {
        return realNameType;
    }

    public String getRealNameInfo() {
        return realNameInfo;
    }

    public AccountInfo getAiInfo() {
        return aiInfo;
    }

    public int getRequestPhoneState() {
        return requestPhoneState;
    }

    public int getOauth2ClientId() {
        return oauth2ClientId;
    }
}
