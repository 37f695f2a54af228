/*
 * Gson-bound model of one forum post or reply, read from JSON fields such as "pid", "message" and
 * "attachments", with getters that turn integer flags into booleans. getFormattedMessage turns the
 * raw message into HTML. It first indexes the attachments by numeric id in a SparseArray.
 * replaceAttachmentTags then swaps each "[attach]id[/attach]" tag for a link and removes that id
 * from the map. buildAttachmentList appends whatever is left, so each attachment appears once,
 * either inline or at the end.
 */
package com.evdavan.sdk.bean;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Comment {


    /**
     * The JSON key "pid" fills this id, whether the record is a thread body or a reply.
     */
    @Expose
    @SerializedName("pid")
    private int commentId;//帖子或者评论body，的帖子或者评论id

    @Expose
    @SerializedName("author")
    private String author;//作者

    @Expose
    @SerializedName("author_type")
    private int authorType;//作者类型

    @Expose
    @SerializedName("avatarurl")
    private String avatar;//作者头像

    @Expose
    @SerializedName("authorid")
    private int authorId;//作者的id

    @Expose
    @SerializedName("subject")
    private String subject;//评论部分的标题

    @Expose
    @SerializedName("message")
    private String message = "";//标题部分的内容

    @Expose
    @SerializedName("views")
    private int views;//浏览数

    @Expose
    @SerializedName("replies")
    private int replies;//回复数

    /**
     * Seconds since the epoch, as sent; getPostTime converts it to milliseconds.
     */
    @Expose
    @SerializedName("dbdateline")
    private long postTime;//发贴时间

    /**
     * Nested JSON object whose integer flags ThreadType exposes as booleans.
     */
    @Expose
    @SerializedName("thread_type")
    private Comment.ThreadType threadType;//帖子类型

    @Expose
    @SerializedName("favid")
    private int favId;//收藏id

    @Expose
    @SerializedName("praise")
    private int praise;//点赞数

    @Expose
    @SerializedName("forum_level")
    private String forumLevel;//论坛级别

    @Expose
    @SerializedName("number")
    private String floorNumber;//楼层

    @Expose
    @SerializedName("lou")
    private String floorName;//楼层

    /**
     * Integer flag from JSON; isPraised treats any value above 0 as true.
     */
    @Expose
    @SerializedName("is_praise")
    private int praised;//是否已赞

    @Expose
    @SerializedName("anonymous")
    private String anonymous;//是否匿名

    @Expose
    @SerializedName("grouplevel")
    private String groupLevel;//等级

    @Expose
    @SerializedName("attachments")
    private List<Attachment> attachments;//附带图片或者其它文件

    @Expose
    @SerializedName("allowshare")
    private int allowShare;//可分享

    @Expose
    @SerializedName("allowfavorite")
    private int allowFavorite;//可收藏

    /**
     * Integer flag; isWonderful reports true for any value above 0.
     */
    @Expose
    @SerializedName("is_wonderful")
    private int wonderful;//精彩评论

    /**
     * 此为回复的帖子
     */
    private boolean reply = false;

    private static String imageLinkFormat = "<a href=\"http://imageurl=%s\"><img src=\"%s\" /></a>";
    private static String linkFormat = "<a href=\"%s\">%s</a>";
    /**
     * Matches a whole tag with a digits-only id, e.g. "[attach]12[/attach]"; tags with letters or
     * spaces in the id are left untouched.
     */
    private static String attachmentTagRegex = "\\[attach\\]\\d+\\[/attach\\]";

    public int getCommentId() {
        return commentId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthorId() {
        return authorId;
    }

    /**
     * Example: message "Hi [attach]12[/attach]" with image attachment "12" and file "15" named
     * a.zip gives "Hi <a ...><img .../></a><br /><a href=...>[附件:a.zip]</a><br />".
     */
    public String getFormattedMessage() {
        String text = message;
        Pattern pattern = Pattern.compile(attachmentTagRegex);
        Matcher matcher = pattern.matcher(text);

        List<Attachment> attachmentTags = this.getAttachments();

        // With no attachment list, every matching tag is removed, so no tags show up in the
        // output.
        if (attachmentTags == null || attachmentTags.isEmpty()) {
            text = matcher.replaceAll("");
        } else {
            SparseArray<Attachment> attachmentMap = new SparseArray<>();
            for (Attachment attachment : attachmentTags) {
                // Attachments with a null or empty id are left out of the map and so never
                // rendered.
                if (TextUtils.isEmpty(attachment.getAttachmentId())) {
                    continue;
                }
                // A non-numeric or out-of-int-range id makes parseInt throw NumberFormatException;
                // a duplicate id overwrites the earlier entry, so only the last one is shown.
                attachmentMap.put(Integer.parseInt(attachment.getAttachmentId()), attachment);
            }

            // Inline replacement has to run first, because it removes used ids and
            // buildAttachmentList then appends only the rest.
            text = replaceAttachmentTags(text, matcher, attachmentMap);
            text = buildAttachmentList(text, attachmentMap);
        }


        return text;
    }

    /**
     * Appends one block per attachment still in the map after inline replacement; an empty map
     * returns the text unchanged.
     */
    private String buildAttachmentList(String text, SparseArray<Attachment> attachmentMap) {
        if (attachmentMap.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            // SparseArray keeps keys sorted, so leftovers are appended in ascending id order, not
            // list order.
            for (int i = 0; i < attachmentMap.size(); i++) {
                Attachment attachment = attachmentMap.valueAt(i);
                String fullUrl = htmlEncode(attachment.getFullUrl());
                // Images become a clickable img tag; other files become a "[附件:name]" text link
                // followed by a line break.
                if (attachment.isImage()) {
                    sb.append("<br />");
                    sb.append("<a href=\"http://imageurl=");
                    sb.append(fullUrl);
                    sb.append("\"><img src=\"");
                    sb.append(fullUrl);
                    sb.append("\" /></a>");
                } else {
                    sb.append("<br />");
                    sb.append("<a href=\"");
                    sb.append(fullUrl);
                    sb.append("\">[附件:");
                    sb.append(htmlEncode(attachment.getFileName()));
                    sb.append("]</a><br />");
                }
            }
            text = sb.toString();
        }
        return text;
    }

    /**
     * Walks the tag matches from the original message and rewrites text through a separate
     * variable, so the matcher's positions are unaffected.
     */
    private String replaceAttachmentTags(String text, Matcher matcher, SparseArray<Attachment> attachmentMap) {

        // Quick check that skips regex work when the message has no opening tag.
        if(text.contains("[attach]")){
            Pattern numberPattern = Pattern.compile("\\d+");
            while (matcher.find()) {
                String matcherText = matcher.group();
                Matcher numberMatcher = numberPattern.matcher(matcherText);

                // Pulls the first digit run out of the matched tag; for "[attach]12[/attach]" that
                // is "12".
                if (numberMatcher.find()) {
                    String aid = numberMatcher.group();
                    int id = Integer.parseInt(aid);
                    // A tag whose id has no attachment is left in the text unchanged.
                    if(attachmentMap.get(id) != null){
                        String replaceText;
                        String fullUrl = htmlEncode(attachmentMap.get(id).getFullUrl());
                        if(attachmentMap.get(id).isImage()){
                            replaceText = String.format(imageLinkFormat, fullUrl, fullUrl);
                        }else{
                            replaceText = String.format(linkFormat, fullUrl, htmlEncode(attachmentMap.get(id).getFileName()));
                        }
                        // String.replace rewrites every identical occurrence of the tag at once,
                        // so repeated tags for the same id all get the same link.
                        text = text.replace(matcherText, replaceText);
                        // Dropping the id marks it as placed inline, which keeps
                        // buildAttachmentList from appending it again.
                        attachmentMap.remove(id);
                    }
                }
            }
        }
        return text;
    }

    /**
     * Turns null into an empty string so a missing URL or file name renders as nothing, not as
     * "null", and is never passed to TextUtils.htmlEncode.
     */
    private static String htmlEncode(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    /**
     * Converts seconds to milliseconds, e.g. 1500000000 becomes 1500000000000; the long type keeps
     * the product from overflowing.
     */
    public long getPostTime() {
        return postTime * 1000;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isReply() {
        return reply;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getSubject() {
        return subject;
    }

    public int getViews() {
        return views;
    }

    public int getReplies() {
        return replies;
    }

    public int getPraise() {
        return praise;
    }

    public String getFloorName() {
        return floorName;
    }

    public boolean isPraised() {
        return praised > 0;
    }

    public String getGroupLevel() {
        return groupLevel;
    }

    public Comment.ThreadType getThreadType(){
        return threadType;
    }

    public int getFavoriteId() {
        return favId;
    }

    public int getAllowShare() {
        return allowShare;
    }

    public int getAllowFavorite() {
        return allowFavorite;
    }

    public boolean isWonderful() {
        return wonderful > 0;
    }

    /**
     * getFormattedMessage already places every attachment in the text, so the separate attachment
     * block of the page stays empty.
     */
    public String getAttachment() {
        return "";
    }

    /**
     * Flags for the thread's status; each getter reports true for any value above 0 and false for
     * 0 or below.
     */
    public static class ThreadType{

        @Expose
        @SerializedName("displayorder")
        private int displayOrder;//置顶

        @Expose
        @SerializedName("digest")
        private int digest;//精华

        @Expose
        @SerializedName("heats")
        private int heats;//热门

        @Expose
        @SerializedName("closed")
        private int closed;//关闭

        public boolean isDisplayOrder() {
            return displayOrder > 0;
        }

        public boolean isDigest() {
            return digest > 0;
        }


        public boolean hasHeats() {
            return heats > 0;
        }

        public boolean isClosed() {
            return closed > 0;
        }

        @Override
        public String toString() {
            return "ThreadType{" +
                    "displayorder=" + displayOrder +
                    ", digest=" + digest +
                    ", heats=" + heats +
                    ", closed=" + closed +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "Comment{" +
                "commentId=" + commentId +
                ", author='" + author + '\'' +
                ", authorType=" + authorType +
                ", avatar='" + avatar + '\'' +
                ", authorId=" + authorId +
                ", subject='" + subject + '\'' +
                ", message='" + message + '\'' +
                ", views=" + views +
                ", replies=" + replies +
                ", postTime=" + postTime +
                ", favid=" + favId +
                ", praise=" + praise +
                ", forumlevel='" + forumLevel + '\'' +
                ", floorNumber=" + floorNumber +
                ", floorName='" + floorName + '\'' +
                ", isPraised=" + praised +
                ", anonymous='" + anonymous + '\'' +
                ", groupLevel='" + groupLevel + '\'' +
                ", attachmentsList=" + attachments +
                ", isReply=" + reply +
                '}';
    }
}
