package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;

/**
 * The phone number just bound, masked as the account shows it.
 */
public class PhoneInfo {
    @Expose
    public String showCellphone;
}
