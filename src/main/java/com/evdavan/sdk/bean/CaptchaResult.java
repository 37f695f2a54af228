package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A solved slider captcha as the page reports it; the passport login sends both values.
 */
public class CaptchaResult {
    @Expose
    @SerializedName("sliderUUID")
    private String sliderUUID;

    @Expose
    @SerializedName("checkCode")
    private String checkCode;

    public String getSliderUUID() {
        return sliderUUID;
    }

    public String getCheckCode() {
        return checkCode;
    }
}
