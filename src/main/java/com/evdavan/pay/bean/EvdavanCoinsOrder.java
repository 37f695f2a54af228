/*
 * Holds the order id and coin count of a coin payment result. Gson fills both fields from the JSON
 * keys named in SerializedName, and the object moves between Android components as a Parcelable.
 */
package com.evdavan.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 乐币支付结果
 */
public class EvdavanCoinsOrder implements Parcelable {

    @Expose
    @SerializedName("orderId")
    private long orderId;

    @Expose
    @SerializedName("coins")
    private int coins;

    /**
     * Reads the fields in the order writeToParcel writes them, the long and then the int. If one
     * side changes and the other does not, the id and count are read from the wrong bytes.
     */
    protected EvdavanCoinsOrder(Parcel in) {
        orderId = in.readLong();
        coins = in.readInt();
    }

    public long getOrderId() {
        return orderId;
    }

    public int getCoins() {
        return coins;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor above, orderId first and then coins.
        dest.writeLong(orderId);
        dest.writeInt(coins);
    }

    public static final Creator<EvdavanCoinsOrder> CREATOR = new Creator<EvdavanCoinsOrder>() {
        @Override
        public EvdavanCoinsOrder createFromParcel(Parcel in) {
            return new EvdavanCoinsOrder(in);
        }

        @Override
        public EvdavanCoinsOrder[] newArray(int size) {
            return new EvdavanCoinsOrder[size];
        }
    };
}
