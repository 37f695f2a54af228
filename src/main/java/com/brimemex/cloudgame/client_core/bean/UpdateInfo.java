/*
 * Describes an app update as Gson reads it from JSON: version name and code, os, download and
 * official URLs, an alert text and a force flag, all in public fields. It can travel between
 * Android components as a Parcelable.
 */
package com.brimemex.cloudgame.client_core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateInfo implements Parcelable {

    @Expose
    @SerializedName("appVersion")
    public String appVersion;

    @Expose
    @SerializedName("versionCode")
    public int versionCode;

    @Expose
    @SerializedName("os")
    public int os;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("officialUrl")
    public String officialUrl;
    @Expose
    @SerializedName("alert")
    public String alert;

    @Expose
    @SerializedName("force")
    public int force;

    /**
     * Reads appVersion, versionCode, os, url, officialUrl, alert and force in the order
     * writeToParcel writes them; changing one side without the other shifts values between fields.
     */
    protected UpdateInfo(Parcel in) {
        appVersion = in.readString();
        versionCode = in.readInt();
        os = in.readInt();
        url = in.readString();
        officialUrl = in.readString();
        alert = in.readString();
        force = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(appVersion);
        parcel.writeInt(versionCode);
        parcel.writeInt(os);
        parcel.writeString(url);
        parcel.writeString(officialUrl);
        parcel.writeString(alert);
        parcel.writeInt(force);
    }

    /**
     * Android calls this to unparcel; newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
