package com.wellevia.activity.models;

/**
 * Page request "ajax": url, method (GET/POST), params object and the sign map key (appId).
 */
public class AjaxInfo extends BaseInfo {
    public AjaxInfo(BaseInfo info) {
        super(info);
    }

    public String getUrl() {
        return json.optString("url", "");
    }
    public String getMethod() {
        return json.optString("method", "");
    }
    public String getSignatureKey() {
        return json.optString("appId", "");
    }
    public String getParams() {
        return json.optString("params", "");
    }
    public boolean isEncrypt() {
        return json.optBoolean("encrypt", false);
    }
}
