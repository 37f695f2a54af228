package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The real-name record of an account. button tells the form what to do with a commit (1 rejected,
 * 2 under review); status is the record's check state (1 verified, 2 checking, 3 failed). Name and
 * ID number come back masked.
 */
public class UserIdentification {
    @Expose
    @SerializedName("button")
    private int button;

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("realName")
    private String realName;

    @Expose
    @SerializedName("idNumber")
    private String idNumber;

    @Expose
    @SerializedName("sex")
    private int sex;

    @Expose
    @SerializedName("age")
    private int age;

    @Expose
    @SerializedName("civicType")
    private int civicType;

    public int getButton() {
        return button;
    }

    public int getStatus() {
        return status;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getCivicType() {
        return civicType;
    }
}
