/*
 * Carries one node record that Gson fills from the JSON keys named by @SerializedName, and lets
 * Android pass it between components as a Parcelable. The Parcel constructor and writeToParcel
 * work as a pair: seven strings, then one int, in the same order. CREATOR rebuilds instances
 * through that constructor.
 */
package com.brimemex.cloudgame.client_core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimemex.cloudgame.common.Keep;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class NodeBean implements Parcelable {
    @Expose
    @SerializedName("lineId")
    public String lineId;

    @Expose
    @SerializedName("nodeAlias")
    public String nodeAlias;

    @Expose
    @SerializedName("nodeId")
    public String nodeId;

    @Expose
    @SerializedName("nodeName")
    public String nodeName;

    @Expose
    @SerializedName("pingResult")
    public String pingResult;

    @Expose
    @SerializedName("provide")
    public String provide;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("nodeStatus")
    public int nodeStatus;

    /**
     * Leaves every String null and nodeStatus 0 until the fields are assigned or filled by Gson.
     */
    public NodeBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both methods, or values land in the wrong fields.
     */
    protected NodeBean(Parcel in) {
        lineId = in.readString();
        nodeAlias = in.readString();
        nodeId = in.readString();
        nodeName = in.readString();
        pingResult = in.readString();
        provide = in.readString();
        type = in.readString();
        nodeStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(lineId);
        parcel.writeString(nodeAlias);
        parcel.writeString(nodeId);
        parcel.writeString(nodeName);
        parcel.writeString(pingResult);
        parcel.writeString(provide);
        parcel.writeString(type);
        parcel.writeInt(nodeStatus);
    }

    public static final Parcelable.Creator<NodeBean> CREATOR = new Parcelable.Creator<NodeBean>() {
        @Override
        public NodeBean createFromParcel(Parcel in) {
            return new NodeBean(in);
        }

        @Override
        public NodeBean[] newArray(int size) {
            return new NodeBean[size];
        }
    };

}
