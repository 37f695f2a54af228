/*
 * Chat participant whose id, avatar and nickname come from the JSON keys id, headImg and nickname,
 * plus a memberType with no JSON name. It is Parcelable so it can be passed between Android
 * components.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMember implements Parcelable {
    @Expose
    @SerializedName(value = "id")
    private long id;
    @Expose
    @SerializedName(value = "headImg")
    private String avatar;
    @Expose
    @SerializedName(value = "nickname")
    private String nickname;

    private int memberType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Leaves out id.
        return "ChatMember{" +
                "headImg='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", memberType=" + memberType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as long, string, string, int; createFromParcel must read them in the same order.
        dest.writeLong(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeInt(this.memberType);
    }

    public static final Creator<ChatMember> CREATOR = new Creator<ChatMember>() {
        @Override
        public ChatMember createFromParcel(Parcel source) {
            // Uses the implicit no-arg constructor and fills the private fields directly, which
            // works because CREATOR is nested inside the class.
            ChatMember member = new ChatMember();
            member.id = source.readLong();
            member.avatar = source.readString();
            member.nickname = source.readString();
            member.memberType = source.readInt();
            return member;
        }

        @Override
        public ChatMember[] newArray(int size) {
            return new ChatMember[size];
        }
    };
}
