/*
 * Represents one chat conversation that Gson parses from JSON, ORMLite stores in the chat_session
 * table and components pass around as Parcelables. The last message is held twice: as a Message
 * object for callers, and as a JSON string column that ORMLite reads and writes through
 * getLastMessageJson and setLastMessageJson, which convert between the two. The column-name
 * constants serve both the annotations and any query against this table. Pinning state (isTop,
 * topTime) has no JSON mapping and lives only in the database and in parcels.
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

import java.lang.reflect.Type;

@DatabaseTable(tableName = "chat_session")
public class Session implements Parcelable, Proguard, SessionInfo {

    /**
     * Each constant is the column name used in the annotations below and therefore the name a
     * query on this table must use; AUTHOR_ID is also the JSON key for authorId.
     */
    public static final String SESSION_TYPE = "sessionType";
    public static final String SUBJECT = "subject";
    public static final String MEMBER_COUNT = "memberCount";
    public static final String START_SESSION_TIME = "startSessionTime";
    public static final String IS_GAME_SALE = "isGameSale";
    public static final String TO_USER_ID = "toUserId";
    public static final String TO_USER_NICKNAME = "toUserNickname";
    public static final String TO_USER_HEAD = "toUserHead";
    public static final String IS_HAS_NEW_MESSAGE = "isHasNewMessage";
    public static final String NEW_COUNT = "newCount";
    public static final String TOTAL_COUNT = "totalCount";
    public static final String LAST_MESSAGE = "lastMessage";
    public static final String SESSION_ID = "sessionId";
    public static final String AUTHOR_ID = "authorId";
    public static final String IS_TOP = "isTop";
    public static final String TOP_TIME = "topTime";

    /**
     * isTop and topTime have no JSON mapping, so server data never sets them; they come only from
     * the database, setters or parcels.
     */
    @DatabaseField(columnName = IS_TOP)
    private boolean isTop;

    @DatabaseField(columnName = TOP_TIME)
    private long topTime;

    /**
     * sessionId is the primary key of chat_session; pLid is the same JSON key that Message maps to
     * its own sessionId.
     */
    @Expose
    @SerializedName("pLid")
    @DatabaseField(columnName = SESSION_ID, id = true)
    private long sessionId;

    /**
     * 创建会话的用户id
     */
    @Expose
    @SerializedName(AUTHOR_ID)
    @DatabaseField(columnName = AUTHOR_ID)
    private long authorId;

    /**
     * 会话类型
     */
    @Expose
    @SerializedName("pType")
    @DatabaseField(columnName = SESSION_TYPE)
    private int sessionType = 1;
    /**
     * 会话标题
     */
    @Expose
    @SerializedName("subject")
    @DatabaseField(columnName = SUBJECT)
    private String subject;
    /**
     * 会话参与人数
     */
    @Expose
    @SerializedName("members")
    @DatabaseField(columnName = MEMBER_COUNT)
    private int members;
    /**
     * 会话开始时间
     */
    @Expose
    @SerializedName("startTime")
    @DatabaseField(columnName = START_SESSION_TIME)
    private long startTime;

    /**
     * 是否是游戏交易
     */
    @Expose
    @SerializedName("gs")
    @DatabaseField(columnName = IS_GAME_SALE)
    private boolean isGameSale = false;

    /**
     * 聊天对象的用户id
     */
    @Expose
    @SerializedName("toUserId")
    @DatabaseField(columnName = TO_USER_ID)
    private long toUserId;
    /**
     * 聊天对象的用户名称
     */
    @Expose
    @SerializedName("toUserNickname")
    @DatabaseField(columnName = TO_USER_NICKNAME)
    private String toUserName;

    /**
     * 聊天对象的用户头像
     */
    @Expose
    @SerializedName("toUserHeadImg")
    @DatabaseField(columnName = TO_USER_HEAD)
    private String toUserHead;

    /**
     * 是否有未读消息
     */
    @Expose
    @SerializedName("new")
    @DatabaseField(columnName = IS_HAS_NEW_MESSAGE)
    private boolean isHasNewMessage;

    /**
     * 未读消息的数量
     */
    @Expose
    @SerializedName("newCount")
    @DatabaseField(columnName = NEW_COUNT)
    private int newCount;
    /**
     * 对话中的消息历史数量
     */
    @Expose
    @SerializedName("totalCount")
    @DatabaseField(columnName = TOTAL_COUNT)
    private int totalCount;

    /**
     * 最后一次的消息体
     */
    @Expose
    @SerializedName("lastMsgView")
    private Message lastMessage;

    /**
     * useGetSet makes ORMLite go through getLastMessageJson and setLastMessageJson instead of the
     * field itself, so the stored column always reflects lastMessage at save time.
     */
    @DatabaseField(columnName = LAST_MESSAGE, useGetSet = true)
    private String lastMessageJson;

    @Override
    public int describeContents() {
        return 0;
    }

    public long getAuthorId() {
        return authorId;
    }

    @Override
    public Message getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageJson() {
        // Recomputed from lastMessage on every call, overwriting any earlier value; a null
        // lastMessage yields "". A default Gson serializes every non-transient Message field, so
        // sendState and extraFlag are kept in this JSON too.
        lastMessageJson = lastMessage == null ? ""
                : new Gson().toJson(lastMessage);
        return lastMessageJson;
    }

    public int getMembers() {
        return members;
    }

    public int getNewCount() {
        return newCount;
    }

    public long getSessionId() {
        return sessionId;
    }

    @Override
    public int getSessionType() {
        return sessionType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public String getToUserHead() {
        return toUserHead;
    }

    public long getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public long getTopTime() {
        return topTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public boolean isGameSale() {
        return isGameSale;
    }

    @Override
    public boolean isHasNewMessage() {
        return isHasNewMessage;
    }

    @Override
    public boolean isSystemSession() {
        // Always false for this class; SessionInfo callers rely on it to tell plain sessions
        // apart.
        return false;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setHasNewMessage(boolean isHasNewMessage) {
        this.isHasNewMessage = isHasNewMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageJson(String lastMessageJson) {
        this.lastMessageJson = lastMessageJson;
        // A null or empty string clears lastMessage, which matches the "" that getLastMessageJson
        // stores for a null message, so null survives a database round trip.
        if (TextUtils.isEmpty(lastMessageJson)) {
            lastMessage = null;
            return;
        }
        Gson gson = new Gson();
        // The TypeToken supplies Gson's target type; for the non-generic Message class it resolves
        // to Message.class.
        Type type = new TypeToken<Message>() {
        }.getType();
        lastMessage = gson.fromJson(lastMessageJson, type);
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setToUserHead(String toUserHead) {
        this.toUserHead = toUserHead;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "Session{" +
                "isTop=" + isTop +
                ", topTime=" + topTime +
                ", sessionId=" + sessionId +
                ", authorId=" + authorId +
                ", sessionType=" + sessionType +
                ", subject='" + subject + '\'' +
                ", members=" + members +
                ", startTime=" + startTime +
                ", isGameSale=" + isGameSale +
                ", toUserId=" + toUserId +
                ", toUserName='" + toUserName + '\'' +
                ", toUserHead='" + toUserHead + '\'' +
                ", isHasNewMessage=" + isHasNewMessage +
                ", newCount=" + newCount +
                ", totalCount=" + totalCount +
                ", lastMessage=" + lastMessage +
                ", lastMessageJson='" + lastMessageJson + '\'' +
                '}';
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        // Restores fields in writeToParcel's order; lastMessageJson is not parceled, and
        // getLastMessageJson rebuilds it from lastMessage on demand.
        public Session readSession(Parcel parcel) {
            Session session = new Session();
            // Booleans are read back with == 1, matching the 1 or 0 written by writeToParcel.
            session.isTop = parcel.readByte() == 1;
            session.topTime = parcel.readLong();
            session.sessionId = parcel.readLong();
            session.authorId = parcel.readLong();
            session.sessionType = parcel.readInt();
            session.subject = parcel.readString();
            session.members = parcel.readInt();
            session.startTime = parcel.readLong();
            session.toUserId = parcel.readLong();
            session.toUserName = parcel.readString();
            session.toUserHead = parcel.readString();
            session.isHasNewMessage = parcel.readByte() == 1;
            session.newCount = parcel.readInt();
            session.totalCount = parcel.readInt();
            // Reads the nested message with Message's class loader; it comes back null when
            // writeParcelable was given null.
            session.lastMessage = parcel.readParcelable(Message.class.getClassLoader());
            return session;
        }

        @Override
        public Session createFromParcel(Parcel parcel) {
            return readSession(parcel);
        }

        @Override
        public Session[] newArray(int i) {
            // Delegates to newSessionArray, which only allocates the typed array.
            return newSessionArray(i);
        }

        public Session[] newSessionArray(int i) {
            return new Session[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (isTop ? 1 : 0));
        parcel.writeLong(topTime);
        parcel.writeLong(sessionId);
        parcel.writeLong(authorId);
        parcel.writeInt(sessionType);
        parcel.writeString(subject);
        parcel.writeInt(members);
        parcel.writeLong(startTime);
        parcel.writeLong(toUserId);
        parcel.writeString(toUserName);
        parcel.writeString(toUserHead);
        parcel.writeByte((byte) (isHasNewMessage ? 1 : 0));
        parcel.writeInt(newCount);
        parcel.writeInt(totalCount);
        // Written last so readSession reads it last; flags 0 is passed on to the nested message's
        // writeToParcel.
        parcel.writeParcelable(lastMessage, 0);
    }
}
