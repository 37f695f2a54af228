/*
 * Parcelable pair of target user and content text, written to the parcel and read back in that
 * order.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Draft implements Parcelable {
    private String targetUser;
    private String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Draft{" +
                "targetUser='" + targetUser + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: targetUser first, then content.
        dest.writeString(this.targetUser);
        dest.writeString(this.content);
    }

    public static final Creator<Draft> CREATOR = new Creator<Draft>() {
        @Override
        public Draft createFromParcel(Parcel source) {
            // The fields are assigned only here, because the class declares no setters.
            Draft draft = new Draft();
            draft.targetUser = source.readString();
            draft.content = source.readString();
            return draft;
        }

        @Override
        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };
}
