/*
 * Gson bean holding the logged-in user's phone, area code and facial ticket; each field is read
 * only through its getter and stays null when the JSON lacks its key.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's contact state as the authorization pages need it.
 */
public class AccountDetail {
    @Expose
    @SerializedName("cellphone")
    private String cellphone;

    @Expose
    @SerializedName("areaCode")
    private String areaCode;

    @Expose
    @SerializedName("facialTicket")
    private String facialTicket;

    public String getCellphone() {
        return cellphone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getFacialTicket() {
        return facialTicket;
    }
}
