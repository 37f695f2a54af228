package com.evdavan.sdk.bean;

/**
 * The phone number just bound, masked as the account shows it.
 */
public class PhoneInfo {
    public String showCellphone;
}
