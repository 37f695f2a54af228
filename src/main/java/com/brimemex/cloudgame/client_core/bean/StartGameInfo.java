/*
 * Carries the start-game result Gson reads from JSON, with queue details such as rank, queueSize
 * and estimate, and lets it move between Android components as a Parcelable.
 */
package com.brimemex.cloudgame.client_core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartGameInfo implements Parcelable {
    @Expose
    @SerializedName("account")
    public String account;

    @Expose
    @SerializedName("schedule")
    public String schedule;

    @Expose
    @SerializedName("vip")
    public int vip;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("rank")
    public int rank;
    @Expose
    @SerializedName("queueSize")
    public int queueSize;

    @Expose
    @SerializedName("estimate")
    public int estimate;

    /**
     * Parcel order differs from declaration order: account, schedule, then status, rank,
     * queueSize, vip, estimate. writeToParcel uses the same sequence, and both must stay aligned,
     * or ints end up in the wrong fields.
     */
    protected StartGameInfo(Parcel in) {
        account = in.readString();
        schedule = in.readString();
        status = in.readInt();
        rank = in.readInt();
        queueSize = in.readInt();
        vip = in.readInt();
        estimate = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(account);
        parcel.writeString(schedule);
        parcel.writeInt(status);
        parcel.writeInt(rank);
        parcel.writeInt(queueSize);
        parcel.writeInt(vip);
        parcel.writeInt(estimate);
    }

    /**
     * Android calls this to unparcel; createFromParcel uses the protected constructor and newArray
     * returns an array of nulls.
     */
    public static final Creator<StartGameInfo> CREATOR = new Creator<StartGameInfo>() {
        @Override
        public StartGameInfo createFromParcel(Parcel in) {
            return new StartGameInfo(in);
        }

        @Override
        public StartGameInfo[] newArray(int size) {
            return new StartGameInfo[size];
        }
    };
}
