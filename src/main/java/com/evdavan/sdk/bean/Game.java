/*
 * Holds a played game read from JSON by Gson, and can pass it between Android components as a
 * Parcelable. The parcel constructor reads the fields in the order writeToParcel writes them, and
 * CREATOR lets Android rebuild the object from a parcel.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A game the user has played: its name, icon, page and state text, and when it was last started.
 */
public class Game implements Parcelable {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("icon")
    private String icon;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("lastStartTime")
    private long lastStartTime;

    /**
     * The no-argument constructor is the one Gson uses; fields missing from the JSON stay null or
     * 0.
     */
    public Game() {
    }

    /**
     * Reads name, icon, url, status and lastStartTime in the order writeToParcel writes them;
     * adding or moving a field in only one of the two methods shifts every value read after it.
     */
    protected Game(Parcel in) {
        name = in.readString();
        icon = in.readString();
        url = in.readString();
        status = in.readString();
        lastStartTime = in.readLong();
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and a long, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(status);
        dest.writeLong(lastStartTime);
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
