/*
 * Holds one friend entry that Gson fills from JSON and that is passed between Android components
 * as a Parcelable. The base-class fields (user id, nickname, head image, friend and mark flags)
 * and this class's own fields are written by writeToParcel and read back by the CREATOR in one
 * fixed order, so both sides must change together. applyStatus has no JSON mapping and is set only
 * locally or restored from a parcel.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 好友部分信息
 *
 */
public class Friend extends AbsFriend implements Parcelable {
    /**
     * 状态
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * 来源
     */
    @SerializedName("source")
    @Expose
    private int source = -1;
    /**
     * 理由
     */
    @SerializedName("sourceMsg")
    @Expose
    private String sourceMsg;

    @SerializedName("gameRecordList")
    @Expose
    private List<Game> gameRecords;
    /**
     * Boxed, so a JSON payload without isInGame leaves this null and getInGame returns null.
     */
    @SerializedName("isInGame")
    @Expose
    private Boolean inGame;

    @SerializedName("isInvited")
    @Expose
    private Boolean invited;

    /**
     * Has no SerializedName or Expose, so Gson never fills it; a new instance starts as false
     * until setApplyStatus is called.
     */
    private boolean applyStatus = false;

    public void setApplyStatus(boolean applyStatus) {
        this.applyStatus = applyStatus;
    }

    public Boolean getInvited() {
        return invited;
    }

    public boolean getApplyStatus() {
        return applyStatus;
    }

    public int getSource() {
        return source;
    }

    public String getSourceMsg() {
        return sourceMsg;
    }

    public List<Game> getGameRecords() {
        return gameRecords;
    }

    public Boolean getInGame() {
        return inGame;
    }

    @Override
    public String toString() {
        return "Friend{" +
                "status='" + status + '\'' +
                ", source=" + source +
                ", sourceMsg='" + sourceMsg + '\'' +
                ", gameList=" + gameRecords +
                ", isInGame=" + inGame +
                ", isInvited=" + invited +
                ", applyStatus=" + applyStatus +
                '}';
    }

    /**
     * Reads every value in exactly the order writeToParcel writes it; one mismatch shifts every
     * later read to the wrong field.
     */
    public static final Creator<Friend> CREATOR = new Creator() {
        public Friend readFriend(Parcel data) {
            Friend info = new Friend();

            info.setUserId(data.readLong());
            info.setNickname(data.readString());
            info.setHeadImg(data.readString());
            // Booleans travel as one byte each, and any nonzero byte reads back as true.
            info.setFriends(data.readByte() != 0);
            info.setShowMark(data.readByte() != 0);
            info.status = data.readString();
            info.source = data.readInt();
            info.sourceMsg = data.readString();
            info.gameRecords = data.readArrayList(Game.class.getClassLoader());
            info.setApplyStatus(data.readByte() != 0);
            // inGame and invited always come back non-null: a null written as byte 0 returns as
            // Boolean.FALSE, e.g. a friend whose JSON lacked isInvited reads back with invited
            // false.
            info.inGame = data.readByte() != 0;
            info.invited = data.readByte() != 0;
            return info;
        }

        public Friend[] newFriendArray(int size) {
            return new Friend[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return readFriend(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newFriendArray(size);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getUserId());
        dest.writeString(getNickname());
        dest.writeString(getHeadImg());
        dest.writeByte((byte) (isFriends() ? 1 : 0));
        dest.writeByte((byte) (isShowMark() ? 1 : 0));
        dest.writeString(status);
        dest.writeInt(source);
        dest.writeString(sourceMsg);
        dest.writeList(gameRecords);
        dest.writeByte((byte) (getApplyStatus() ? 1 : 0));
        // Boolean.TRUE.equals maps both null and false to byte 0 without unboxing, so a null flag
        // cannot throw here.
        dest.writeByte((byte) (Boolean.TRUE.equals(getInGame()) ? 1 : 0));
        dest.writeByte((byte) (Boolean.TRUE.equals(getInvited()) ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
