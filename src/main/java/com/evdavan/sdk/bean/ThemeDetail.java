/*
 * Holds a thread's detail page as Gson parses it: forum ids and name, the subject, a favourite
 * flag, the page size, the reply list, the highlighted replies and the opening post. getPageCount
 * works out the number of pages from the opening post's reply count and the page size.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThemeDetail {

    @Expose
    @SerializedName("appfid")
    private int appFid;

    @Expose
    @SerializedName("fid")
    private int forumId;

    @Expose
    @SerializedName("fname")
    private String forumName;

    @Expose
    @SerializedName("subject")
    private String subject;

    @Expose
    @SerializedName("is_favoutite")
    private int isFavourite;

    @Expose
    @SerializedName("ppp")
    private int everyPageReplyNum;

    @Expose
    @SerializedName("postlist")
    private List<Comment> postList;

    @Expose
    @SerializedName("postwonderful")
    private List<Comment> postWonderful;

    // 楼主信息
    @Expose
    @SerializedName("owner")
    private Comment ownerTheme;

    public int getForumId() {
        return forumId;
    }

    public void setPostList(List<Comment> postList) {
        this.postList = postList;
    }

    public String getForumName() {
        return forumName;
    }

    /**
     * Reads the count from the opening post, so it throws NullPointerException when ownerTheme is
     * null; toString calls it as well.
     */
    public int getReplyCount() {
        return ownerTheme.getReplies();
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Any positive value counts as favourited; zero or a negative value does not.
     */
    public boolean isFavourite() {
        return isFavourite > 0;
    }

    public List<Comment> getPostList() {
        return postList;
    }

    public List<Comment> getPostWonderful() {
        return postWonderful;
    }

    public Comment getOwnerTheme() {
        return ownerTheme;
    }

    /**
     * True only when all three parsed parts are absent.
     */
    public boolean isEmpty() {
        return ownerTheme == null && postList == null && postWonderful == null;
    }

    public int getPageCount() {
        if(everyPageReplyNum == 0) {
            return 0;
        }else {
            // Adds one to the reply count, divides by the page size and rounds up, so 25 replies
            // at 10 per page give ceil(26 / 10) = 3 pages. A page size of 0 returns 0 before any
            // division.
            return (int)Math.ceil((double)(getReplyCount() + 1) / everyPageReplyNum);
        }
    }



    @Override
    public String toString() {
        return "ThemeDetail{" +
                "appfid=" + appFid +
                ", forumId=" + forumId +
                ", forumName='" + forumName + '\'' +
                ", replyCount=" + getReplyCount() +
                ", subject='" + subject + '\'' +
                ", isFavourite=" + isFavourite +
                ", everyPageReplyNum=" + everyPageReplyNum +
                ", postList=" + postList +
                ", postWonderful=" + postWonderful +
                ", ownerTheme=" + ownerTheme +
                '}';
    }
}
