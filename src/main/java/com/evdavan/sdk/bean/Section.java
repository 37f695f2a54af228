/*
 * Carries one forum section's id, name, thread count and post counts, which Gson fills from JSON
 * keys such as fid and thread_count. It is parceled through the Parcel constructor and
 * writeToParcel, which must read and write the five fields in the same order.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Section implements Parcelable {

    /**
     * 分区的id
     */
    @Expose
    @SerializedName("fid")
    private int forumId;
    /**
     * 分区名称
     */
    @Expose
    @SerializedName("fname")
    private String forumName;
    /**
     * Maps snake_case JSON keys such as thread_count onto camel-case fields.
     */
    @Expose
    @SerializedName("thread_count")
    private int threadCount;
    @Expose
    @SerializedName("post_count")
    private int totalPosts;
    @Expose
    @SerializedName("today_post_count")
    private int todayPostsCount;

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument one, so this restores
     * plain construction for callers and for Gson.
     */
    public Section(){}
    /**
     * Reads an int, a string, then three ints, the same sequence writeToParcel writes; reordering
     * one side alone misassigns the counts.
     */
    public Section(Parcel in) {
        forumId = in.readInt();
        forumName = in.readString();
        threadCount = in.readInt();
        totalPosts = in.readInt();
        todayPostsCount = in.readInt();
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumName() {
        return forumName;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setTotalPosts(int totalPosts) {
        this.totalPosts = totalPosts;
    }

    public void setTodayPostsCount(int todayPostsCount) {
        this.todayPostsCount = todayPostsCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Section{" +
                "forumId=" + forumId +
                ", forumName='" + forumName + '\'' +
                ", threadCount=" + threadCount +
                ", totalPosts=" + totalPosts +
                ", todayPostsCount=" + todayPostsCount +
                '}';
    }

    /**
     * createFromParcel delegates to the Parcel constructor, so the read order lives in one place.
     */
    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(forumId);
        parcel.writeString(forumName);
        parcel.writeInt(threadCount);
        parcel.writeInt(totalPosts);
        parcel.writeInt(todayPostsCount);
    }
}
