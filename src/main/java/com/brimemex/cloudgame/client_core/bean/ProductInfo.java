/*
 * Holds one product as Gson reads it from JSON, exposing it through read-only getters and
 * Parcelable support for passing between Android components. The only constructor is protected and
 * takes a Parcel, so other code gets instances from Gson parsing or from CREATOR. The Parcel
 * layout is two strings, an int, a string, then two ints.
 */
package com.brimemex.cloudgame.client_core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductInfo implements Parcelable {

    @Expose
    @SerializedName("productId")
    private String productId;

    @Expose
    @SerializedName("productName")
    private String productName;

    @Expose
    @SerializedName("duration")
    private int duration;

    @Expose
    @SerializedName("durationUnit")
    private String durationUnit;

    @Expose
    @SerializedName("amount")
    private int amount;

    @Expose
    @SerializedName("productType")
    private int productType;

    /**
     * Reads productId, productName, duration, durationUnit, amount and productType in the order
     * writeToParcel writes them; the two methods must change together.
     */
    protected ProductInfo(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        duration = in.readInt();
        durationUnit = in.readString();
        amount = in.readInt();
        productType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAmount() {
        return amount;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationUnit() {
        return durationUnit;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductType() {
        return productType;
    }

    /**
     * The flags argument is ignored; the write order is the only contract with the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(productId);
        parcel.writeString(productName);
        parcel.writeInt(duration);
        parcel.writeString(durationUnit);
        parcel.writeInt(amount);
        parcel.writeInt(productType);
    }

    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

}
