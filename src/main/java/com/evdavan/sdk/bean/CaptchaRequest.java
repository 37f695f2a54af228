package com.evdavan.sdk.bean;

/**
 * What the slider captcha page needs to load a captcha: the key and token from the passport's
 * login data.
 */
public class CaptchaRequest {
    private final String captchaKey;
    private final String captchaToken;

    public CaptchaRequest(String captchaKey, String captchaToken) {
        this.captchaKey = captchaKey;
        this.captchaToken = captchaToken;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }
}
