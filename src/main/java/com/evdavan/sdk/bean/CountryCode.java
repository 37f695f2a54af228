package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country or region a phone number can belong to: its id on the server, its dialling code and
 * its name.
 */
public class CountryCode {
    @Expose
    @SerializedName("countryId")
    private String countryId;

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("name")
    private String country;

    public String getCountryId() {
        return countryId;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }
}
