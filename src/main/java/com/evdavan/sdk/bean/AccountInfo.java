package com.evdavan.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Pages of the terms the account agrees to, from the remote configuration.
 */
public class AccountInfo {
    @SerializedName("termsUrl")
    private String termsUrl;

    @SerializedName("disagreeUrl")
    private String disagreeUrl;

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getDisagreeUrl() {
        return disagreeUrl;
    }
}
