/*
 * Holds a friend's profile for Gson to fill from the keys in each @SerializedName: user id,
 * nickname, avatar path and friendship flag, plus a display flag kept only on the device.
 * Subclasses inherit these fields and their plain accessors.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class AbsFriend {
    @Expose
    @SerializedName("userId")
    private long userId;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("headImg")
    private String headImg;
    @Expose
    @SerializedName("isFriends")
    private boolean isFriends;
    private boolean isShowMark;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFriends(boolean isFriends) {
        this.isFriends = isFriends;
    }

    public String getNickname() {
        return nickname;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setShowMark(boolean showMark) {
        isShowMark = showMark;
    }

    public String getHeadImg() {
        return headImg;
    }

    public boolean isFriends() {
        return isFriends;
    }

    public boolean isShowMark() {
        return isShowMark;
    }

    @Override
    public String toString() {
        return "AbsFriend{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", headImg='" + headImg + '\'' +
                ", isFriend=" + isFriends +
                ", isShowMark=" + isShowMark +
                '}';
    }
}
