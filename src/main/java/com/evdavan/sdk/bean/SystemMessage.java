/*
 * Represents one system message that travels three ways: Gson fills it from JSON, ORMLite stores
 * it in the system_message table, and Parcelable passes it between Android components. The
 * messageId column is the primary key. sessionId and the read flag have no @Expose, so they are
 * set locally. equals and hashCode rely on the same identity fields, and writeToParcel and the
 * CREATOR must keep one field order.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "system_message")
public class SystemMessage implements Parcelable,BaseMessage {

    /**
     * 消息所属的回话id
     */
    @DatabaseField(columnName = "sessionId")
    private long sessionId;

    /**
     * 消息id
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "messageId", id = true)
    private long messageId;

    /**
     * 消息内容
     */
    @Expose
    @SerializedName("content")
    @DatabaseField(columnName = "message")
    private String content;

    /**
     * 消息标题
     */
    @Expose
    @SerializedName("title")
    @DatabaseField(columnName = "title")
    private String title;

    /**
     * 消息创建时间
     */
    @Expose
    @SerializedName("createTime")
    @DatabaseField(columnName = "createTime")
    private long createTime;

    /**
     * 消息阅读状态
     */
    @DatabaseField(columnName = "isRead")
    private boolean isRead = true;

    /**
     * Read from JSON and stored, but equals and hashCode ignore it, so two messages that differ
     * only in subType compare equal.
     */
    @Expose
    @SerializedName("subType")
    @DatabaseField(columnName = "subType")
    private int subType;

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Every instance starts as read. The flag is not in JSON and not in equals, so only this
     * setter or unparcelling changes it.
     */
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public String getContent() {
        return content;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isRead() {
        return isRead;
    }

    @Override
    public boolean equals(Object o) {
        // Any SystemMessage, subclasses included, passes this check. After that, sessionId,
        // createTime, messageId, content and title must all match, and isRead and subType are
        // ignored.
        if (o == null||!(o instanceof SystemMessage)) {
            return false;
        }
        if (this == o) {
            return true;
        }

        SystemMessage that = (SystemMessage) o;

        if (sessionId != that.sessionId) {
            return false;
        }
        if (createTime != that.createTime) {
            return false;
        }
        if (messageId != that.messageId) {
            return false;
        }
        // Two null contents count as equal; one null and one non-null content do not.
        if (content != null ? !content.equals(that.content) : that.content != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }

        return true;
    }

    public int getSubType() {
        return subType;
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals compares, so equal messages get equal hashes. Each (int)
        // cast keeps the low 32 bits of the long, so messageId 4294967297 contributes 1.
        int result = content != null ? content.hashCode() : 0;
        result = 31 * result + (int) sessionId;
        result = 31 * result + (int) messageId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (int) createTime;
        return result;
    }

    @Override
    public String toString() {
        return "SystemMessage{" +
                "sessionId=" + sessionId +
                ", messageId=" + messageId +
                ", message='" + content + '\'' +
                ", title='" + title + '\'' +
                ", dateline=" + createTime +
                ", readState=" + isRead +
                '}';
    }

    /**
     * Because Creator is used as a raw type, createFromParcel and newArray return Object, and each
     * hands off to the typed helper next to it.
     */
    public static final Creator<SystemMessage> CREATOR = new Creator() {
        public SystemMessage readFromParcel(Parcel source) {
            SystemMessage msg = new SystemMessage();
            msg.content = source.readString();
            msg.sessionId = source.readLong();
            msg.messageId = source.readLong();
            msg.title = source.readString();
            msg.createTime = source.readLong();
            // Rebuilds the boolean from the single byte written as 1 or 0; any nonzero byte reads
            // as true.
            msg.isRead = source.readByte() != 0;
            msg.subType = source.readInt();

            return msg;
        }

        public SystemMessage[] createArray(int size) {
            return new SystemMessage[size];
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
        // The write order must match readFromParcel exactly: content, sessionId, messageId, title,
        // createTime, the read byte, then subType. Otherwise values land in the wrong fields.
        dest.writeString(this.content);
        dest.writeLong(this.sessionId);
        dest.writeLong(this.messageId);
        dest.writeString(this.title);
        dest.writeLong(this.createTime);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeInt(this.subType);
    }
}
