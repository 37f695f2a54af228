/*
 * Maps one favourited thread from JSON onto the ThreadInfo interface, so it can be handled the
 * same way as Theme. Gson fills the fields from the keys in each @SerializedName. The accessors
 * turn integer server flags into booleans, where any nonzero value is true, report replies as the
 * comment count and scale the publish time. favId identifies the favourite entry itself and is
 * separate from the thread id.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonalCollection implements ThreadInfo {

    /**
     * 帖子id
     */
    @Expose
    @SerializedName("tid")
    private int themeId;

    /**
     * 收藏id
     */
    @Expose
    @SerializedName("favid")
    private int favId;

    /**
     * 标题
     */
    @Expose
    @SerializedName("subject")
    private String title;

    /**
     * 发表时间
     */
    @Expose
    @SerializedName("dbdateline")
    private long time;

    /**
     * 作者
     */
    @Expose
    @SerializedName("author")
    private String author;

    /**
     * 回复数
     */
    @Expose
    @SerializedName("replies")
    private int replies;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    /**
     * 帖子热度
     */
    @Expose
    @SerializedName("heats")
    private int heats;

    /**
     * 帖子是否被关闭
     */
    @Expose
    @SerializedName("closed")
    private int closed;

    /**
     * 帖子浏览数
     */
    @Expose
    @SerializedName("views")
    private int views;


    @Expose
    @SerializedName("displayorder")
    private int displayOrder;


    @Expose
    @SerializedName("digest")
    private int digest;


    /**
     * Only toString reads lastPost and createDate; no accessor returns them.
     */
    @Expose
    @SerializedName("lastpost")
    private long lastPost;


    @Expose
    @SerializedName("createdate")
    private long createDate;



    /**
     * Any nonzero display order counts as pinned, whatever its sign or size.
     */
    @Override
    public boolean isSticky() {
        return displayOrder != 0;
    }

    /**
     * Any nonzero heat value marks the thread as hot; the number itself is not exposed.
     */
    @Override
    public boolean isHot() {
        return heats != 0;
    }

    @Override
    public boolean isDigest() {
        return digest != 0;
    }

    @Override
    public boolean isClosed() {
        return closed != 0;
    }

    @Override
    public int getViews() {
        return views;
    }

    @Override
    public int getCommentNum() {
        return replies;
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

    /**
     * This type has no highlight field, so it always reports 0.
     */
    @Override
    public int getHighlight() {
        return 0;
    }

    /**
     * Multiplies as a long by 1000, so a stored 1500000000 becomes 1500000000000 without any int
     * overflow.
     */
    @Override
    public long getPublishTime() {
        return time * 1000;
    }

    public int getThreadId() {
        return themeId;
    }

    public int getFavId() {
        return favId;
    }

    @Override
    public String toString() {
        return "PersonalCollection{" +
                "themeId=" + themeId +
                ", favId=" + favId +
                ", title='" + title + '\'' +
                ", time=" + time +
                ", author='" + author + '\'' +
                ", replies=" + replies +
                ", avatar='" + avatar + '\'' +
                ", heats=" + heats +
                ", closed=" + closed +
                ", views=" + views +
                ", displayorder=" + displayOrder +
                ", digest=" + digest +
                ", lastpost=" + lastPost +
                ", createdate=" + createDate +
                '}';
    }
}
