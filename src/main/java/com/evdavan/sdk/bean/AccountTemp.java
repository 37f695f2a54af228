/*
 * Holds an account id, name and enabled flag fixed at construction, plus a settable extra string,
 * and passes them between Android components as a Parcelable.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountTemp implements Parcelable {

    private final long accountId;

    private final String name;

    private final boolean enabled;

    private String extra;

    public AccountTemp(long accountId, String name, boolean enabled) {
        this.accountId = accountId;
        this.name = name;
        this.enabled = enabled;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the Parcel constructor, which reads long, string, byte
        // and string in this same sequence.
        parcel.writeLong(accountId);
        parcel.writeString(name);
        // The boolean travels as a byte: 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeString(extra);
    }

    /**
     * Used by CREATOR to rebuild the object from a parcel; the final fields are assigned once
     * here.
     */
    protected AccountTemp(Parcel in) {
        accountId = in.readLong();
        name = in.readString();
        enabled = in.readByte() != 0;
        extra = in.readString();
    }

    public static final Creator<AccountTemp> CREATOR = new Creator<AccountTemp>() {
        @Override
        public AccountTemp createFromParcel(Parcel in) {
            return new AccountTemp(in);
        }

        @Override
        public AccountTemp[] newArray(int size) {
            return new AccountTemp[size];
        }
    };
}
