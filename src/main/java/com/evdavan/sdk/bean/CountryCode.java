package com.evdavan.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A country or region a phone number can belong to: its id on the server, its dialling code and
 * its name.
 */
public class CountryCode {
    @SerializedName("countryId")
    private String countryId;

    @SerializedName("code")
    private String code;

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
