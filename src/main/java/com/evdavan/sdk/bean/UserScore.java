/*
 * Carries a user's score data, parsed by Gson and passed between components as a Parcelable:
 * growth value, a float value, login days, current grade name and value, and the growth value for
 * the next grade. It has no accessors. equals, hashCode and toString cover every field, and
 * writeToParcel and the CREATOR share one field order.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserScore implements Parcelable {

    @Expose
    @SerializedName("userId")
    private long userId;

    @Expose
    @SerializedName("growValue")
    private int growValue;

    @Expose
    @SerializedName("redPacket")
    private float redPacket;

    @Expose
    @SerializedName("loginDays")
    private int loginDays;

    @Expose
    @SerializedName("currGradeName")
    private String currGradeName;

    @Expose
    @SerializedName("currGradeValue")
    private String currGradeValue;

    @Expose
    @SerializedName("nextGradeGrowValue")
    private int nextGradeGrowValue;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Subclasses of UserScore also pass this instanceof test.
        if (o == null || !(o instanceof UserScore)) {
            return false;
        }

        UserScore userScore = (UserScore) o;

        // Numbers are compared with != and strings with equals, with two null strings counting as
        // equal.
        if (growValue != userScore.growValue) {
            return false;
        }
        if (loginDays != userScore.loginDays) {
            return false;
        }
        if (nextGradeGrowValue != userScore.nextGradeGrowValue) {
            return false;
        }
        if (redPacket != userScore.redPacket) {
            return false;
        }
        if (userId != userScore.userId) {
            return false;
        }
        if (currGradeName != null ? !currGradeName.equals(userScore.currGradeName) : userScore.currGradeName != null) {
            return false;
        }
        if (currGradeValue != null ? !currGradeValue.equals(userScore.currGradeValue) : userScore.currGradeValue != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of userId into the low ones, so userId 5 gives 5 and 4294967296
        // gives 1.
        int result = (int) (userId ^ (userId >>> 32));
        result = 31 * result + growValue;
        // Truncates the float to int, so 1.2 and 1.9 add the same amount. Equal objects still hash
        // alike because equal floats truncate alike.
        result = 31 * result + (int) redPacket;
        result = 31 * result + loginDays;
        result = 31 * result + (currGradeName != null ? currGradeName.hashCode() : 0);
        result = 31 * result + (currGradeValue != null ? currGradeValue.hashCode() : 0);
        result = 31 * result + nextGradeGrowValue;
        return result;
    }

    /**
     * Because Creator is used as a raw type, the untyped methods hand off to the typed helpers.
     */
    public static final Creator<UserScore> CREATOR = new Creator() {
        public UserScore readFromParcel(Parcel source) {
            UserScore info = new UserScore();
            info.userId = source.readLong();
            info.growValue = source.readInt();
            info.redPacket = source.readFloat();
            info.loginDays = source.readInt();
            info.currGradeName = source.readString();
            info.currGradeValue = source.readString();
            info.nextGradeGrowValue = source.readInt();
            return info;
        }

        public UserScore[] createArray(int size) {
            return new UserScore[size];
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }
    };

    @Override
    public String toString() {
        return "UserScore{" +
                "userId=" + userId +
                ", growValue=" + growValue +
                ", redPacket=" + redPacket +
                ", loginDays=" + loginDays +
                ", currGradeName='" + currGradeName + '\'' +
                ", currGradeValue='" + currGradeValue + '\'' +
                ", nextGradeGrowValue=" + nextGradeGrowValue +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel: userId, growValue, redPacket, loginDays, grade
        // name, grade value, then nextGradeGrowValue.
        dest.writeLong(this.userId);
        dest.writeInt(this.growValue);
        dest.writeFloat(this.redPacket);
        dest.writeInt(this.loginDays);
        dest.writeString(this.currGradeName);
        dest.writeString(this.currGradeValue);
        dest.writeInt(this.nextGradeGrowValue);
    }
}
