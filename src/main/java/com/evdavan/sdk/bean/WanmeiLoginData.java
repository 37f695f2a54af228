/*
 * Holds the passport's login data read from JSON by Gson, and passes it between screens as a
 * Parcelable. writeToParcel and the parcel constructor handle captchaRequired, publicKey,
 * captchaUrl, captchaKey and captchaToken in the same order; CREATOR lets Android rebuild the
 * object.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login data of the passport: the RSA public key the password is encrypted with and, when the
 * passport asks for one, the slider captcha to solve first.
 */
public class WanmeiLoginData implements Parcelable {
    /**
     * False when the key is missing, so a login then goes ahead without a captcha.
     */
    @Expose
    @SerializedName("captchaRequired")
    private boolean captchaRequired;

    @Expose
    @SerializedName("publicKey")
    private String publicKey;

    @Expose
    @SerializedName("captchaUrl")
    private String captchaUrl;

    /**
     * Together with captchaToken, the values a CaptchaRequest is built from for the slider page.
     */
    @Expose
    @SerializedName("captchaKey")
    private String captchaKey;

    @Expose
    @SerializedName("captchaToken")
    private String captchaToken;

    public WanmeiLoginData() {
    }

    protected WanmeiLoginData(Parcel in) {
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        captchaRequired = in.readByte() != 0;
        // The strings follow in the order they were written; a change on only one side shifts
        // publicKey into captchaUrl and so on.
        publicKey = in.readString();
        captchaUrl = in.readString();
        captchaKey = in.readString();
        captchaToken = in.readString();
    }

    public boolean isCaptchaRequired() {
        return captchaRequired;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds a byte and strings only, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (captchaRequired ? 1 : 0));
        dest.writeString(publicKey);
        dest.writeString(captchaUrl);
        dest.writeString(captchaKey);
        dest.writeString(captchaToken);
    }

    /**
     * Android looks for this exact field name to rebuild the object; newArray gives an array of
     * nulls of the size asked for.
     */
    public static final Creator<WanmeiLoginData> CREATOR = new Creator<WanmeiLoginData>() {
        @Override
        public WanmeiLoginData createFromParcel(Parcel in) {
            return new WanmeiLoginData(in);
        }

        @Override
        public WanmeiLoginData[] newArray(int size) {
            return new WanmeiLoginData[size];
        }
    };
}
