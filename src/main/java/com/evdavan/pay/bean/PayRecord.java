/*
 * Describes one payment record: order number, creation, charge and callback times, two amounts, a
 * description, several type and status codes, user and app ids, app name and an extra string. Gson
 * fills the fields from the JSON keys given by SerializedName, and the record crosses Android
 * component boundaries as a Parcelable. writeToParcel and the CREATOR's readRecord walk all
 * eighteen fields in one shared order. Every field has a setter so readRecord can rebuild a
 * record, but no getters are declared here.
 */
package com.evdavan.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayRecord implements Parcelable {
    /**
     * The JSON key is id, not orderNo. The field can be renamed freely as long as the
     * SerializedName value stays the same.
     */
    @Expose
    @SerializedName("id")
    private String orderNo;

    @Expose
    @SerializedName("createTime")
    private long createTime;

    @Expose
    @SerializedName("chargeTime")
    private long chargeTime;

    @Expose
    @SerializedName("callbackTime")
    private long callbackTime;

    /**
     * Stored as an int next to realAmount. toString labels this one price.
     */
    @Expose
    @SerializedName("amount")
    private int amount;

    @Expose
    @SerializedName("realAmount")
    private int realAmount;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("platform")
    private int platform;

    @Expose
    @SerializedName("orderType")
    private int orderType;

    @Expose
    @SerializedName("callType")
    private int callType;

    @Expose
    @SerializedName("payType")
    private int payType;

    @Expose
    @SerializedName("payTypeName")
    private String payTypeName;

    @Expose
    @SerializedName("payStatus")
    private int payStatus;

    @Expose
    @SerializedName("chargeStatus")
    private int chargeStatus;

    @Expose
    @SerializedName("userId")
    private int userId;

    @Expose
    @SerializedName("appId")
    private int appId;

    @Expose
    @SerializedName("appName")
    private String appName;

    @Expose
    @SerializedName("ext")
    private String ext;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setChargeTime(long chargeTime) {
        this.chargeTime = chargeTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCallbackTime(long callbackTime) {
        this.callbackTime = callbackTime;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public void setRealAmount(int realAmount) {
        this.realAmount = realAmount;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(orderNo);
        parcel.writeLong(createTime);
        parcel.writeLong(chargeTime);
        parcel.writeLong(callbackTime);
        parcel.writeInt(amount);
        parcel.writeInt(realAmount);
        parcel.writeString(description);
        parcel.writeInt(platform);
        parcel.writeInt(orderType);
        parcel.writeInt(callType);
        parcel.writeInt(payType);
        parcel.writeString(payTypeName);
        parcel.writeInt(payStatus);
        parcel.writeInt(chargeStatus);
        parcel.writeInt(userId);
        parcel.writeInt(appId);
        parcel.writeString(appName);
        parcel.writeString(ext);
    }

    /**
     * Declared with a raw Creator type and not final. createFromParcel and newArray hand the typed
     * work to the helper methods readRecord and newRecordArray.
     */
    public static Creator<PayRecord> CREATOR = new Creator() {
        @Override
        public PayRecord createFromParcel(Parcel parcel) {
            return readRecord(parcel);
        }

        public PayRecord[] newRecordArray(int size) {
            return new PayRecord[size];
        }

        // Starts from an empty record built by Java's implicit no-argument constructor, since the
        // class declares no other constructor. It then calls each setter in the sequence
        // writeToParcel used, with strings read by readString, times by readLong and codes and
        // amounts by readInt.
        public PayRecord readRecord(Parcel parcel) {
            PayRecord payRecord = new PayRecord();
            payRecord.setOrderNo(parcel.readString());
            payRecord.setCreateTime(parcel.readLong());
            payRecord.setChargeTime(parcel.readLong());
            payRecord.setCallbackTime(parcel.readLong());
            payRecord.setAmount(parcel.readInt());
            payRecord.setRealAmount(parcel.readInt());
            payRecord.setDescription(parcel.readString());
            payRecord.setPlatform(parcel.readInt());
            payRecord.setOrderType(parcel.readInt());
            payRecord.setCallType(parcel.readInt());
            payRecord.setPayType(parcel.readInt());
            payRecord.setPayTypeName(parcel.readString());
            payRecord.setPayStatus(parcel.readInt());
            payRecord.setChargeStatus(parcel.readInt());
            payRecord.setUserId(parcel.readInt());
            payRecord.setAppId(parcel.readInt());
            payRecord.setAppName(parcel.readString());
            payRecord.setExt(parcel.readString());
            return payRecord;
        }

        // The raw interface declares this method as returning Object[]. It still returns a typed
        // PayRecord array of the requested size.
        @Override
        public Object[] newArray(int i) {
            return newRecordArray(i);
        }
    };

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PayRecord{");
        sb.append("orderNo='").append(orderNo).append('\'');
        // Some printed labels differ from the field names: createTime prints as makeOrderTime,
        // chargeTime as payTime, amount as price and appName as gameName.
        sb.append(", makeOrderTime=").append(createTime);
        sb.append(", payTime=").append(chargeTime);
        sb.append(", callbackTime=").append(callbackTime);
        sb.append(", price=").append(amount);
        sb.append(", realAmount=").append(realAmount);
        sb.append(", description='").append(description).append('\'');
        sb.append(", platform=").append(platform);
        sb.append(", orderType=").append(orderType);
        sb.append(", callType=").append(callType);
        sb.append(", payType=").append(payType);
        sb.append(", payTypeName='").append(payTypeName).append('\'');
        sb.append(", payStatus=").append(payStatus);
        sb.append(", chargeStatus=").append(chargeStatus);
        sb.append(", userId=").append(userId);
        sb.append(", appId=").append(appId);
        sb.append(", gameName='").append(appName).append('\'');
        sb.append(", ext='").append(ext).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
