/*
 * Models one chat message that Gson parses from JSON, ORMLite stores as a row of the chat_message
 * table, and components pass around as a Parcelable. messageId is the table's id column, so it
 * identifies the row. sendState is stored but never read from JSON, while extraFlag lives only in
 * memory and in parcels. getText turns the HTML-formatted body into plain text, and equals and
 * hashCode compare a subset of fields that includes sendState.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "chat_message")
public class Message implements Parcelable, BaseMessage {
    /**
     * 会话id
     */
    @SerializedName("pLid")
    @Expose
    @DatabaseField(columnName = "sessionId")
    private long sessionId;
    /**
     * 消息id
     */
    @SerializedName("pMid")
    @Expose
    @DatabaseField(columnName = "messageId", id = true)
    private long messageId;
    /**
     * 消息类型
     */
    @SerializedName("type")
    @Expose
    @DatabaseField(columnName = "messageType")
    private int messageType;

    /**
     * 消息内容
     */
    @SerializedName("message")
    @Expose
    @DatabaseField(columnName = "message")
    private String messageText;

    /**
     * 语音消息长度
     */
    @SerializedName("voiceSec")
    @Expose
    @DatabaseField(columnName = "audioLength")
    private int audioLength;

    /**
     * 发送消息的用户id
     */
    @SerializedName("authorId")
    @Expose
    @DatabaseField(columnName = "authorId")
    private long authorId;
    /**
     * 发送消息的用户名
     */
    @SerializedName("nickname")
    @Expose
    @DatabaseField(columnName = "authorNickname")
    private String authorNickname;
    /**
     * 发送消息的用户头像
     */
    @SerializedName("headImg")
    @Expose
    @DatabaseField(columnName = "authorHead")
    private String authorHead;
    /**
     * 消息的创建时间
     */
    @SerializedName("createTime")
    @Expose
    @DatabaseField(columnName = "createTime")
    private long createTime;

    /**
     * Stored in the database but absent from JSON, so a message parsed from the server holds 0
     * here until setSendState is called.
     */
    @DatabaseField(columnName = "sendState")
    private int sendState;
    /**
     * Neither stored nor mapped to JSON; it survives only through writeToParcel and the CREATOR.
     */
    private int extraFlag;

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    @Override
    public String getText() {
        // Starts empty so that if Html.fromHtml throws, the method returns "" instead of
        // propagating; the exception is only printed.
        String text = "";
        try {
            // Strips HTML markup, e.g. a body of "<b>hi</b>" comes back as "hi".
            text = Html.fromHtml(messageText).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setAuthorNickname(String authorNickname) {
        this.authorNickname = authorNickname;
    }

    public int getSendState() {
        return sendState;
    }

    public void setExtraFlag(int extraFlag) {
        this.extraFlag = extraFlag;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setAuthorHead(String authorHead) {
        this.authorHead = authorHead;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getAuthorNickname() {
        return authorNickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getSessionId() {
        return sessionId;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof already rejects null; two messages match only when creation time, author,
        // session, id, text and send state all agree, so the same message before and after a
        // send-state change is not equal.
        if (o == null || !(o instanceof Message)) return false;
        if (this == o) return true;
        Message message = (Message) o;
        if (createTime != message.createTime) return false;
        if (authorId != message.authorId) return false;
        if (sessionId != message.sessionId) return false;
        if (messageId != message.messageId) return false;
        // Two null texts count as equal; a null and a non-null text do not.
        if (messageText != null ? !messageText.equals(message.messageText) : message.messageText != null)
            return false;
        return sendState == message.sendState;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal messages always produce equal
        // hashes.
        int result = messageText != null ? messageText.hashCode() : 0;
        // Casting a long to int keeps its low 32 bits, e.g. an author id of 4294967297 contributes
        // 1.
        result = 31 * result + (int) authorId;
        result = 31 * result + (int) messageId;
        result = 31 * result + (int) sessionId;
        result = 31 * result + (int) createTime;
        result = 31 * result + sendState;
        return result;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public int getExtraFlag() {
        return extraFlag;
    }

    @Override
    public String toString() {
        return "Message{" +
                "sessionId=" + sessionId +
                ", messageId=" + messageId +
                ", messageType=" + messageType +
                ", message='" + messageText + '\'' +
                ", audioLength=" + audioLength +
                ", authorId=" + authorId +
                ", nickname='" + authorNickname + '\'' +
                ", headImg='" + authorHead + '\'' +
                ", createTime=" + createTime +
                ", sendState=" + sendState +
                '}';
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        // Reads in writeToParcel's order, which differs from the field declaration order; changing
        // either method alone misaligns every later field.
        public Message readMessage(Parcel parcel) {
            Message message = new Message();
            message.messageText = parcel.readString();
            message.authorId = parcel.readLong();
            message.authorNickname = parcel.readString();
            message.messageId = parcel.readLong();
            message.sessionId = parcel.readLong();
            message.createTime = parcel.readLong();
            message.sendState = parcel.readInt();
            message.messageType = parcel.readInt();
            message.authorHead = parcel.readString();
            message.audioLength = parcel.readInt();
            // extraFlag is last on both sides, so it is the only path by which this in-memory
            // value reaches another component.
            message.extraFlag = parcel.readInt();
            return message;
        }

        @Override
        public Message createFromParcel(Parcel parcel) {
            return readMessage(parcel);
        }

        @Override
        public Message[] newArray(int i) {
            return new Message[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel layout: string, two longs... in the sequence below, mirrored exactly by
        // readMessage.
        parcel.writeString(messageText);
        parcel.writeLong(authorId);
        parcel.writeString(authorNickname);
        parcel.writeLong(messageId);
        parcel.writeLong(sessionId);
        parcel.writeLong(createTime);
        parcel.writeInt(sendState);
        parcel.writeInt(messageType);
        parcel.writeString(authorHead);
        parcel.writeInt(audioLength);
        parcel.writeInt(extraFlag);
    }
}
