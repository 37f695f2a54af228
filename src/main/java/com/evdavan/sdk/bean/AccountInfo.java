package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pages of the terms the account agrees to, from the remote configuration.
 */
public class AccountInfo {
    @Expose
    @SerializedName("termsUrl")
    private String termsUrl;

    @Expose
    @SerializedName("disagreeUrl")
    private String disagreeUrl;

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getDisagreeUrl() {
        return disagreeUrl;
    }
}
