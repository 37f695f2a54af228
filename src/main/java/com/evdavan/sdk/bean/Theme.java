/*
 * Represents a forum thread summary that Gson builds, Android passes between components as a
 * Parcelable, and callers read through ThreadInfo. Integer server flags become booleans by a
 * nonzero test, and both stored timestamps are multiplied by 1000 when read. copy duplicates a
 * thread through clone. The parcel writer and the CREATOR must keep a single field order.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 帖子实体
 */
public class Theme implements Parcelable, ThreadInfo ,Cloneable{

    @Expose
    @SerializedName("tid")
    /** 帖子 Id */
    private int threadId;
    @Expose
    @SerializedName("subject")
    /** 标题 */
    private String title;
    @Expose
    @SerializedName("author")
    /** 作者 */
    private String author;
    @Expose
    @SerializedName("dbdateline")
    /** 发表时间 */
    private long publishTime;
    @Expose
    @SerializedName("dblastpost")
    /** 最后回复时间 */
    private long lastReplyTime;
    @Expose
    @SerializedName("replies")
    /** 回复数 */
    private int commentNum;
    @Expose
    @SerializedName("displayorder")
    /** 是否置顶 */
    private int displayLevel;
    @Expose
    @SerializedName("highlight")
    /** 是否加亮 */
    private int highlight;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("heats")
    /** 热门 */
    private int heats;
    @Expose
    @SerializedName("closed")
    /** 是否关闭 */
    private int closed;
    @Expose
    @SerializedName("digest")
    private int digest;
    @Expose
    @SerializedName("views")
    /** 浏览数 */
    private int views;



    /**
     * Returns null for null input. Because Theme implements Cloneable, Object.clone does not throw
     * here. The copy duplicates the primitive fields and shares the String fields, which is
     * harmless because Strings cannot change.
     */
    public static Theme copy(Theme theme) {
        if (theme == null) {
            return null;
        }
        try {
            return (Theme) theme.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Any nonzero display order means the thread is pinned.
     */
    @Override
    public boolean isSticky() {
        return displayLevel != 0;
    }

    @Override
    public boolean isHot() {
        return heats != 0;
    }

    @Override
    public boolean isDigest() {
        return digest != 0;
    }

    /**
     * Relies on Object.clone, which copies every field as it stands, so any mutable field added
     * later, such as a list, would be shared between copies.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean isClosed() {
        return closed != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getViews() {
        return views;
    }

    @Override
    public int getCommentNum() {
        return commentNum;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getHighlight() {
        return highlight;
    }

    /**
     * Long multiplication by 1000, so 1600000000 becomes 1600000000000. The stored value is kept
     * unscaled, and toString prints it that way.
     */
    @Override
    public long getPublishTime() {
        return publishTime * 1000;
    }

    public int getThreadId() {
        return threadId;
    }

    /**
     * Uses the same scaling by 1000 as the publish time.
     */
    public long getLastReplyTime() {
        return lastReplyTime * 1000;
    }

    @Override
    public String toString() {
        return "Theme{" +
                "id=" + threadId +
                ", title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", publishTime=" + publishTime +
                ", lastReplyTime=" + lastReplyTime +
                ", commentNum='" + commentNum + '\'' +
                ", displayLevel=" + displayLevel +
                ", highlight=" + highlight +
                ", avatar='" + avatar + '\'' +
                ", heats=" + heats +
                ", closed=" + closed +
                ", digest=" + digest +
                '}';
    }

    /**
     * Because Creator is used as a raw type, the untyped createFromParcel and newArray hand off to
     * the typed helpers.
     */
    public static final Creator<Theme> CREATOR = new Creator() {
        public Theme readFromParcel(Parcel source) {
            Theme post = new Theme();
            post.threadId = source.readInt();
            post.title = source.readString();
            post.author = source.readString();
            post.publishTime = source.readLong();
            post.lastReplyTime = source.readLong();
            post.commentNum = source.readInt();
            post.displayLevel = source.readInt();
            post.highlight = source.readInt();
            // heats is read before avatar because writeToParcel writes it in that order; the read
            // sequence must match the write sequence exactly.
            post.heats = source.readInt();
            post.avatar = source.readString();
            post.closed = source.readInt();
            post.digest = source.readInt();
            post.views = source.readInt();
            return post;
        }

        public Theme[] createArray(int size) {
            return new Theme[size];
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
        dest.writeInt(this.threadId);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeLong(this.publishTime);
        dest.writeLong(this.lastReplyTime);
        dest.writeInt(this.commentNum);
        dest.writeInt(this.displayLevel);
        dest.writeInt(this.highlight);
        dest.writeInt(this.heats);
        dest.writeString(this.avatar);
        dest.writeInt(this.closed);
        dest.writeInt(this.digest);
        dest.writeInt(this.views);
    }
}
