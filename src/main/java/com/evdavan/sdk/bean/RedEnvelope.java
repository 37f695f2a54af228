/*
 * Records one red envelope entry: how it was obtained, how it was spent and the id that use refers
 * to, its label, its value and when it was received. Gson fills it from JSON, and writeToParcel
 * and the CREATOR copy its eight fields in one shared order. isShowMark has no JSON mapping and
 * reaches other components only through parcels.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 红包信息
 */
public class RedEnvelope implements Parcelable {

    /**
     * 红包id
     */
    @Expose
    @SerializedName("id")
    private long redEnvelopeId;

    /**
     * 获取方式
     */
    @Expose
    @SerializedName("type")
    private int type;

    /**
     * 消耗方式
     */
    @Expose
    @SerializedName("consumeType")
    private int consumeType;

    /**
     * 消耗的具体方式对应的id
     */
    @Expose
    @SerializedName("consumeId")
    private long consumeId;

    /**
     * 得到的红包条目说明
     */
    @Expose
    @SerializedName("name")
    private String content = "";

    /**
     * 红包值
     */
    @Expose
    @SerializedName("count")
    private float denoteValue;


    /**
     * 获取时间
     */
    @Expose
    @SerializedName("createTime")
    private long time;

    /**
     * 是否展示未读标记
     */
    private boolean isShowMark;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RedEnvelope{" +
                "redEnvelopeId=" + redEnvelopeId +
                ", type=" + type +
                ", consumeType=" + consumeType +
                ", consumeId=" + consumeId +
                ", content='" + content + '\'' +
                ", denoteValue=" + denoteValue +
                ", time=" + time +
                ", isShowMark=" + isShowMark +
                '}';
    }


    public static final Parcelable.Creator<RedEnvelope> CREATOR = new Creator<RedEnvelope>() {
        // Reads the eight values in writeToParcel's order; content is overwritten by the parceled
        // string and becomes null if null was written, replacing its empty-string default.
        public RedEnvelope readRedEnvelope(Parcel parcel) {
            RedEnvelope info = new RedEnvelope();
            info.redEnvelopeId = parcel.readLong();
            info.type = parcel.readInt();
            info.consumeType = parcel.readInt();
            info.consumeId = parcel.readLong();
            info.content = parcel.readString();
            // A float, so a fractional value such as 0.5 keeps its fraction across the parcel.
            info.denoteValue = parcel.readFloat();
            info.time = parcel.readLong();
            // Only a byte of exactly 1 reads as true, matching the 1 or 0 that writeToParcel
            // writes.
            info.isShowMark = parcel.readByte() == 1;
            return info;
        }

        @Override
        public RedEnvelope createFromParcel(Parcel parcel) {
            return readRedEnvelope(parcel);
        }

        @Override
        public RedEnvelope[] newArray(int i) {
            return new RedEnvelope[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(redEnvelopeId);
        parcel.writeInt(type);
        parcel.writeInt(consumeType);
        parcel.writeLong(consumeId);
        parcel.writeString(content);
        parcel.writeFloat(denoteValue);
        parcel.writeLong(time);
        // Written last, so readRedEnvelope must also read it last.
        parcel.writeByte((byte) (isShowMark ? 1 : 0));
    }

}
