/*
 * Holds what a QR-code payment needs: a type plus one of two pairs. One pair is an order id and
 * code URL taken from OrderData, the other a QR code and its text taken from QRCodeInfo. Each
 * constructor fills only its own pair and leaves the other fields at 0 or null. The whole object
 * travels as a Parcelable.
 */
package com.evdavan.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单数据
 */

public class QRCodeOrder implements Parcelable {

    private int type;

    private long orderId;

    private String codeUrl;

    private String qrCode;

    /**
     * 文字描述
     */
    private String qrText;

    /**
     * Leaves qrCode and qrText null, so callers must check which pair a given instance carries.
     */
    public QRCodeOrder(int type, OrderData order) {
        this.type = type;
        this.orderId = order.getOrderId();
        this.codeUrl = order.getCodeUrl();
    }

    /**
     * Leaves orderId at 0 and codeUrl null.
     */
    public QRCodeOrder(int type, QRCodeInfo orderInfo) {
        this.type = type;
        this.qrCode = orderInfo.getQrCode();
        this.qrText = orderInfo.getQrText();
    }

    /**
     * Reads all five fields in writeToParcel's order. A null written by writeString comes back as
     * null, so the pair a constructor skipped stays empty after the round trip.
     */
    protected QRCodeOrder(Parcel in) {
        type = in.readInt();
        orderId = in.readLong();
        codeUrl = in.readString();
        qrCode = in.readString();
        qrText = in.readString();
    }

    public int getType() {
        return type;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getQrText() {
        return qrText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(orderId);
        dest.writeString(codeUrl);
        dest.writeString(qrCode);
        dest.writeString(qrText);
    }

    public static final Creator<QRCodeOrder> CREATOR = new Creator<QRCodeOrder>() {
        @Override
        public QRCodeOrder createFromParcel(Parcel in) {
            return new QRCodeOrder(in);
        }

        @Override
        public QRCodeOrder[] newArray(int size) {
            return new QRCodeOrder[size];
        }
    };
}
