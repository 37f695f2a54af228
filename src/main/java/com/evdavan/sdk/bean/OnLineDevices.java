/*
 * Holds one signed-in device read from JSON by Gson, and passes it between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must handle deviceId, deviceName and
 * deviceType in the same order, and CREATOR is the entry point Android uses to rebuild the object.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A device the account is signed in on. Device type 1 is iOS, 2 Android, 4 PC.
 */
public class OnLineDevices implements Parcelable {
    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    @Expose
    @SerializedName("deviceName")
    private String deviceName;

    /**
     * A missing deviceType reads as 0, which matches none of the types 1, 2 or 4.
     */
    @Expose
    @SerializedName("deviceType")
    private int deviceType;

    public OnLineDevices() {
    }

    /**
     * Reads the two strings and then the int, in the order writeToParcel writes them; a field
     * added to only one side misreads every value after it.
     */
    protected OnLineDevices(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        deviceType = in.readInt();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public int describeContents() {
        // 0 because only strings and an int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeInt(deviceType);
    }

    /**
     * Android finds this field by its name, CREATOR, to rebuild the object, so the name must stay
     * as it is.
     */
    public static final Creator<OnLineDevices> CREATOR = new Creator<OnLineDevices>() {
        @Override
        public OnLineDevices createFromParcel(Parcel in) {
            return new OnLineDevices(in);
        }

        @Override
        public OnLineDevices[] newArray(int size) {
            return new OnLineDevices[size];
        }
    };
}
