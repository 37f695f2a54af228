/*
 * Models a system conversation that Gson builds from JSON, ORMLite stores in the system_session
 * table and Parcelable carries between components. The last message lives as an object in memory
 * and as JSON text in its column. With useGetSet, ORMLite writes through getLastMessageJson, which
 * serializes lastMessage, and reads through setLastMessageJson, which parses it back. The session
 * type column is also written through its getter, which derives the value from the session id. The
 * message list is parsed and parcelled but has no column.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evdavan.sdk.Proguard;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "system_session")
public class SystemSession implements Parcelable,Proguard,SessionInfo {
    /**
     * 系统回话id
     */
    @Expose
    @SerializedName("type")
    @DatabaseField(columnName = "sessionId", id = true)
    private long sessionId;
    /**
     * 系统回话头像地址
     */
    @Expose
    @SerializedName("icon")
    @DatabaseField(columnName = "toUserHead")
    private String toUserHead;
    /**
     * 系统回话类型
     */
    @DatabaseField(columnName = "sessionType", useGetSet = true)
    private int sessionType;
    /**
     * 系统回话标题
     */
    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "sessionTitle")
    private String sessionTitle;
    /**
     * 是否有新消息
     */
    @Expose
    @SerializedName("sys_isHasNew")
    @DatabaseField(columnName = "isHasNewMessage")
    private boolean isHasNewMessage;
    /**
     * 该回话下的消息列表
     */
    @Expose
    @SerializedName("msgList")
    private List<SystemMessage> sysMessageList;
    /**
     * 上一条消息内容
     */
    private SystemMessage lastMessage;

    /**
     * Derived from lastMessage each time ORMLite reads this field through its getter, so a value
     * stored here alone is replaced on the next save.
     */
    @DatabaseField(columnName = "lastMessage", useGetSet = true)
    private String lastMessageJson;

    /**
     * 数据库字段名常量，请对应好字段的 columnName！
     */
    public static final String SESSION_ID = "sessionId";
    /**
     * Like SESSION_ID, these strings repeat the columnName values above for building queries by
     * column name, so each must change together with its column.
     */
    public static final String TO_USER_HEAD = "toUserHead";
    public static final String SESSION_TYPE = "sessionType";
    public static final String SESSION_TITLE = "sessionTitle";
    public static final String LAST_MESSAGE = "lastMessage";
    public static final String IS_HAS_NEW_MESSAGE = "isHasNewMessage";

    public SystemSession() {
    }

    public void setLastMessage(SystemMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        isHasNewMessage = hasNewMessage;
    }

    @Override
    public SystemMessage getLastMessage() {
        return lastMessage;
    }

    public long getSessionId() {
        return sessionId;
    }

    @Override
    public String getToUserHead() {
        return toUserHead;
    }

    @Override
    public int getSessionType() {
        // Overwrites the field on every call with the session id cut to int, so id 3 gives type 3.
        // A value from setSessionType or the parcel is therefore replaced the next time this
        // getter runs, including when ORMLite saves.
        sessionType = (int) sessionId;
        return sessionType;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    @Override
    public boolean isHasNewMessage() {
        return isHasNewMessage;
    }

    public List<SystemMessage> getSysMessageList() {
        return sysMessageList;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setToUserHead(String toUserHead) {
        this.toUserHead = toUserHead;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public void setSysMessageList(List<SystemMessage> sysMessageList) {
        this.sysMessageList = sysMessageList;
    }

    /**
     * Every instance reports itself as a system session and never as a game-sale one, whatever its
     * data.
     */
    @Override
    public boolean isSystemSession() {
        return true;
    }

    @Override
    public boolean isGameSale() {
        return false;
    }

    @Override
    public String toString() {
        return "SystemSession{" +
                "sessionId=" + sessionId +
                ", toUserHead='" + toUserHead + '\'' +
                ", sessionType=" + sessionType +
                ", sessionTitle='" + sessionTitle + '\'' +
                ", isHasNewMessage=" + isHasNewMessage +
                ", sysMessageList=" + sysMessageList +
                ", lastMessage=" + lastMessage +
                ", lastMessageJson='" + lastMessageJson + '\'' +
                '}';
    }

    public String getLastMessageJson() {
        // A null lastMessage is stored as an empty string; otherwise a new Gson instance
        // serializes it on each call.
        lastMessageJson = lastMessage == null ? "" : new Gson().toJson(lastMessage);
        return lastMessageJson;
    }

    public void setLastMessageJson(String lastMessageJson) {
        this.lastMessageJson = lastMessageJson;
        // Empty or null text clears lastMessage, which matches the empty string the getter writes.
        // Any other text is parsed as a SystemMessage, and malformed JSON makes Gson throw.
        this.lastMessage = TextUtils.isEmpty(lastMessageJson) ? null : new Gson().fromJson(lastMessageJson, new TypeToken<SystemMessage>() {
        }.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SystemSession> CREATOR = new Creator() {
        public SystemSession readFromParcel(Parcel source) {
            SystemSession msg = new SystemSession();
            msg.sessionId = source.readLong();
            msg.toUserHead = source.readString();
            msg.sessionType = source.readInt();
            msg.sessionTitle = source.readString();
            msg.isHasNewMessage = source.readByte() != 0;
            // readArrayList needs SystemMessage's class loader to rebuild each message that
            // writeList stored as a Parcelable.
            msg.sysMessageList = source.readArrayList(SystemMessage.class.getClassLoader());
            // A null lastMessage that writeParcelable wrote comes back as null.
            msg.lastMessage = source.readParcelable(SystemMessage.class.getClassLoader());
            msg.lastMessageJson = source.readString();

            return msg;
        }

        public SystemSession[] createArray(int size) {
            return new SystemSession[size];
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
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror readFromParcel field by field. lastMessageJson is copied as it stands and is
        // not rebuilt from lastMessage.
        dest.writeLong(this.sessionId);
        dest.writeString(this.toUserHead);
        dest.writeInt(this.sessionType);
        dest.writeString(this.sessionTitle);
        dest.writeByte((byte) (this.isHasNewMessage ? 1 : 0));
        dest.writeList(this.sysMessageList);
        dest.writeParcelable(this.lastMessage, 0);
        dest.writeString(this.lastMessageJson);
    }
}
