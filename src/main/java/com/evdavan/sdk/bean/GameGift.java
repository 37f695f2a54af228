/*
 * Describes one gift pack that can be redeemed with red envelope points, filled by Gson from JSON
 * and passed between components as a Parcelable. The level range, redemption window, redemption
 * time, code and flags come straight from the server fields; the class derives nothing from them.
 * writeToParcel and the CREATOR copy all fifteen fields in the same order, so a new field must be
 * added at the same position in both.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 我的礼包
 */
public class GameGift implements Parcelable {
    /**
     * 礼包id
     */
    @Expose
    @SerializedName("id")
    private long giftId;
    /**
     * 礼包标题
     */
    @Expose
    @SerializedName("name")
    private String giftTitle = "";
    /**
     * 礼包图标
     */
    @Expose
    @SerializedName("icon")
    private String giftImg = "";
    /**
     * 需要花费的红包点数
     */
    @Expose
    @SerializedName("redPacket")
    private float needRedEnvelopeValue;
    /**
     * 兑换的最小等级要求
     */
    @Expose
    @SerializedName("minGrade")
    private int minExchangeLevel;
    /**
     * 兑换的最大等级要求
     */
    @Expose
    @SerializedName("maxGrade")
    private int maxExchangeLevel;
    /**
     * 创建时间
     */
    @Expose
    @SerializedName("createTime")
    private long createTime;
    /**
     * 更新时间
     */
    @Expose
    @SerializedName("updateTime")
    private long updateTime;

    /**
     * 可以开始兑换的时间
     */
    @Expose
    @SerializedName("startTime")
    private long exchangeStartTime;
    /**
     * 可以兑换结束的时间点
     */
    @Expose
    @SerializedName("endTime")
    private long exchangeEndTime;

    /**
     * 兑换的时间
     */
    @Expose
    @SerializedName("exchangeTime")
    private long exchangeTime;

    /**
     * Starts as an empty string, so a gift parsed from JSON without giftCode yields "" rather than
     * null, because Gson uses the implicit no-argument constructor and keeps field initializers.
     */
    @Expose
    @SerializedName("giftCode")
    private String exchangeCode = "";

    /**
     * 礼包内容
     */
    @Expose
    @SerializedName("description")
    private String content = "";

    /**
     * 是否已经兑换
     */
    @Expose
    @SerializedName("exchanged")
    private boolean isExchanged;

    /**
     * 是否已经过期
     */
    @Expose
    @SerializedName("expired")
    private boolean isExpired;

    @Override
    public String toString() {
        return "GameGift{" +
                "giftId=" + giftId +
                ", giftTitle='" + giftTitle + '\'' +
                ", giftImg='" + giftImg + '\'' +
                ", needRedEnvelopeValue=" + needRedEnvelopeValue +
                ", minExchangeLevel=" + minExchangeLevel +
                ", maxExchangeLevel=" + maxExchangeLevel +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", exchangeStartTime=" + exchangeStartTime +
                ", exchangeEndTime=" + exchangeEndTime +
                ", exchangeTime=" + exchangeTime +
                ", exchangeCode='" + exchangeCode + '\'' +
                ", content='" + content + '\'' +
                ", isExchanged=" + isExchanged +
                ", isExpired=" + isExpired +
                '}';
    }

    public static final Parcelable.Creator<GameGift> CREATOR = new Parcelable.Creator<GameGift>() {
        // Builds the gift in writeToParcel's order; the empty-string defaults from the field
        // initializers are overwritten by whatever was parceled, including null if null was
        // written.
        public GameGift readGift(Parcel parcel) {
            GameGift gift = new GameGift();
            gift.giftId = parcel.readLong();
            gift.giftTitle = parcel.readString();
            gift.giftImg = parcel.readString();
            // Read as a float, so a fractional point cost such as 2.5 survives the round trip
            // unchanged.
            gift.needRedEnvelopeValue = parcel.readFloat();
            gift.minExchangeLevel = parcel.readInt();
            gift.maxExchangeLevel = parcel.readInt();
            gift.createTime = parcel.readLong();
            gift.updateTime = parcel.readLong();
            gift.exchangeStartTime = parcel.readLong();
            gift.exchangeEndTime = parcel.readLong();
            gift.exchangeTime = parcel.readLong();
            gift.exchangeCode = parcel.readString();
            gift.content = parcel.readString();
            // Only a byte of exactly 1 reads as true; writeToParcel writes only 1 or 0, so the two
            // sides agree.
            gift.isExchanged = parcel.readByte() == 1;
            gift.isExpired = parcel.readByte() == 1;
            return gift;
        }

        @Override
        public GameGift createFromParcel(Parcel parcel) {
            return readGift(parcel);
        }

        @Override
        public GameGift[] newArray(int i) {
            // Only allocates the typed array; the system fills its slots.
            return new GameGift[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here defines the parcel layout that readGift follows: long, two strings,
        // float, two ints, five longs, two strings, two bytes.
        parcel.writeLong(giftId);
        parcel.writeString(giftTitle);
        parcel.writeString(giftImg);
        parcel.writeFloat(needRedEnvelopeValue);
        parcel.writeInt(minExchangeLevel);
        parcel.writeInt(maxExchangeLevel);
        parcel.writeLong(createTime);
        parcel.writeLong(updateTime);
        parcel.writeLong(exchangeStartTime);
        parcel.writeLong(exchangeEndTime);
        parcel.writeLong(exchangeTime);
        parcel.writeString(exchangeCode);
        parcel.writeString(content);
        // Booleans are written as 1 or 0 to match the == 1 test in readGift.
        parcel.writeByte((byte) (isExchanged ? 1 : 0));
        parcel.writeByte((byte) (isExpired ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
