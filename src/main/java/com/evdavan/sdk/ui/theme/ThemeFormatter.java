/*
 * Builds the HTML shown for a thread and its replies by filling three HTML templates read from the
 * app's assets. The templates are held in static fields shared by all instances. The constructor
 * loads each one only while it is still empty, so later instances reuse the first successful read.
 * format fills the base template for the opening post, renders the normal and highlighted reply
 * lists with the comment template, and substitutes both into the page template's bracketed
 * placeholders. formatComments renders a further batch of replies whose floor numbers count from a
 * given start.
 */
package com.evdavan.sdk.ui.theme;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Comment;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.bean.ThemeDetail;
import com.evdavan.sdk.util.ByteDecoder;
import com.evdavan.sdk.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ThemeFormatter {
    /**
     * Renders times as year-month-day and 24-hour hours:minutes:seconds; a single instance is
     * shared by every formatter.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Templates are static, so the assets are read once and reused across instances. A failed read
     * leaves the field null, and the next construction tries again.
     */
    private static String themeBaseFormat;
    private static String commentFormat;

    private static String themeFormat;
    private Context context;
    /**
     * Kept from the constructor; format works from its own ThemeDetail argument instead.
     */
    private Theme theme;
    private CorePlatform config;

    ThemeFormatter(Context context, Theme theme, CorePlatform config) {
        this.context = context;
        this.theme = theme;
        this.config = config;
        // All three templates are loaded here, so format and formatComments rely on construction
        // having read the assets.
        loadThemeBaseFormat();
        loadCommentFormat();
        loadThemeFormat();
    }

    private String formatDate(long time) {
        // time is taken as milliseconds since the epoch, as Date expects.
        return DATE_FORMAT.format(new Date(time));
    }

    private static String htmlText(String text) {
        // Null stays null, and String.format then prints it as the text null. Other text has its
        // HTML special characters escaped.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private String escapeLinks(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Used as a regular expression, where none of these characters is special. Each occurrence
        // becomes its UTF-8 URL-encoded form, %3Dhttp%3A%2F%2F. Empty or null content yields an
        // empty string.
        String searchStr = "=http://";
        String resultStr;
        try {
            resultStr = URLEncoder.encode(searchStr, "utf-8");
            return content.replaceAll(searchStr, resultStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 encoding were rejected, the content is returned untouched.
            return content;
        }
    }

    private String buildComments(List<Comment> comments, boolean isWonderful) {
        // 2 marks highlighted replies and 3 normal ones; the value is written into the template
        // twice per comment.
        int type = isWonderful ? 2 : 3;
        StringBuilder sb = new StringBuilder();
        // A null or empty list gives an empty string.
        if (comments == null || comments.isEmpty()) {
            return sb.toString();
        }
        for (int i = 0; i < comments.size(); i++) {
            Comment comment = comments.get(i);
            // The argument order must match the sixteen placeholders of commentFormat. The two
            // style strings hide the group-level and attachment elements when those values are
            // empty. The list index i serves as the floor number, so the third comment gets 2.
            sb.append(String.format(commentFormat,
                    comment.getCommentId(), comment.getAuthorId(), comment.getAvatar(),
                    htmlText(comment.getAuthor()), htmlText(comment.getGroupLevel()), StringUtils.isEmptyOrNull(comment.getGroupLevel()) ? "style=\"display:none;\"" : "", StringUtils.isEmptyOrNull(comment.getAttachment()) ? "style=\"display:none;\"" : "",
                    comment.getAttachment(), comment.getFormattedMessage(), formatDate(comment.getPostTime()),
                    i, type, comment.isPraised() ? "clicked" : "", i, type,
                    comment.getFavoriteId()));
        }
        return sb.toString();
    }

    /**
     * 加载帖子主题
     */
    private void loadThemeFormat() {
        // Skips the read when an earlier instance already filled the shared template.
        if (!TextUtils.isEmpty(themeFormat))
            return;
        InputStream is = null;
        try {
            is = context.getAssets().open("forum/lib_themeFormat.html");
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            // Decoded as UTF-8 into the shared static field, where it stays for later instances.
            themeFormat = ByteDecoder.decode(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    // Closed in finally so the asset stream is released even when reading fails.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 构建帖子基本格式
     */
    private String buildThemeBase(ThemeDetail theme) {
        // The opening post is carried as a Comment; its thread-type flags choose the icons.
        Comment comment = theme.getOwnerTheme();
        Comment.ThreadType type = comment.getThreadType();
        StringBuilder sb = new StringBuilder("");
        // Each set flag adds one icon element in fixed order, so a thread with the display-order
        // and digest flags gets icon1 followed by icon2.
        if (type.isDisplayOrder()) {
            sb.append("<em class=\"icon icon1\"></em>");
        }
        if (type.isDigest()) {
            sb.append("<em class=\"icon icon2\"></em>");
        }
        if (type.hasHeats()) {
            sb.append("<em class=\"icon icon3\"></em>");
        }
        if (type.isClosed()) {
            sb.append("<em class=\"icon icon4\"></em>");
        }
        // Thirteen arguments in the order themeBaseFormat expects. The author, group level and
        // subject are HTML-escaped, the formatted message is passed as it comes, and the two
        // literal 1 values are fixed template inputs.
        String until = String.format(themeBaseFormat,
                comment.getAuthorId(), comment.getAvatar(), htmlText(comment.getAuthor()), htmlText(comment.getGroupLevel()),
                formatDate(comment.getPostTime()), sb.toString(), htmlText(comment.getSubject()), comment.getFormattedMessage(),
                comment.getAllowShare(), comment.getAllowFavorite(), 1, comment.getFavoriteId(),
                1);
        return until;
    }

    /**
     * 加载品论格式
     */
    private void loadCommentFormat() {
        // Skips the asset read when the shared comment template is already loaded.
        if (!TextUtils.isEmpty(commentFormat))
            return;
        InputStream is = null;
        try {
            is = context.getAssets().open("forum/lib_commentFormat.html");
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            commentFormat = ByteDecoder.decode(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载帖子基本格式
     */
    private void loadThemeBaseFormat() {
        // Skips the asset read when the shared base template is already loaded.
        if (!TextUtils.isEmpty(themeBaseFormat))
            return;
        InputStream is = null;
        try {
            is = context.getAssets().open("forum/lib_theme_base_format.html");
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            themeBaseFormat = ByteDecoder.decode(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 格式化帖子主题
     */
    public String format(ThemeDetail theme) {
        List<Comment> normalComments = theme.getPostList();
        List<Comment> wonderfulComments = theme.getPostWonderful();

        // Each stays null when its list is empty; the replace calls below insert an empty string
        // instead in that case.
        String normalCommentsStr = null;
        String wonderfulCommentsStr = null;
        if (normalComments != null && !normalComments.isEmpty()) {
            normalCommentsStr = buildComments(normalComments, false);
        }

        if (wonderfulComments != null && !wonderfulComments.isEmpty()) {
            String comments = buildComments(wonderfulComments, true);
            // Highlighted replies are wrapped in their own section whose heading shows their
            // count, so 3 comments give (3).
            wonderfulCommentsStr = String.format("<div class=\"topreplay replies\"><div class=\"replayparttitle\"><span>精彩评论（%d）</span></div><ul class=\"replylistcon\">%s</ul></div>",
                    wonderfulComments.size(), comments);
        }
        //主贴
        String topic = buildThemeBase(theme);
        // String.replace swaps every literal occurrence of the placeholder, with no
        // regular-expression handling.
        String content = themeFormat.replace("[WMDiscuzThemeBaseComment]", topic);
        if (normalComments == null || normalComments.isEmpty()) {
            content = content.replace("[WMDiscuzThemeNormalComments]", "");
            content = content.replace("[WMDiscuzThemeNormalCommentsCount]", "0");
        } else {
            content = content.replace("[WMDiscuzThemeNormalComments]", normalCommentsStr);
            // The displayed count comes from the thread's reply count, not from the number of
            // comments on this page.
            content = content.replace("[WMDiscuzThemeNormalCommentsCount]", theme.getReplyCount() + "");
        }
        if (wonderfulComments == null || wonderfulComments.isEmpty()) {
            content = content.replace("[WMDiscuzThemeWonderfulComments]", "");
        } else {
            content = content.replace("[WMDiscuzThemeWonderfulComments]", wonderfulCommentsStr);
        }

        return content;
    }

    public String formatComments(List<Comment> comments, int beginFloor) {
        StringBuilder sb = new StringBuilder();
        // A null list returns null, while an empty list returns an empty string through
        // escapeLinks.
        if (comments == null) {
            return null;
        }

        // Floors continue from beginFloor, so beginFloor 20 with three comments numbers them 20,
        // 21 and 22.
        for (int i = 0; i < comments.size(); i++) {
            // Both branches pass identical arguments, so every comment here is written with type 3
            // whatever isWonderful returns.
            if (comments.get(i).isWonderful()) {
                sb.append(String.format(commentFormat,
                        comments.get(i).getCommentId(), comments.get(i).getAuthorId(), comments.get(i).getAvatar(),
                        htmlText(comments.get(i).getAuthor()), htmlText(comments.get(i).getGroupLevel()), StringUtils.isEmptyOrNull(comments.get(i).getGroupLevel()) ? "style=\"display:none;\"" : "", StringUtils.isEmptyOrNull(comments.get(i).getAttachment()) ? "style=\"display:none;\"" : "",
                        comments.get(i).getAttachment(), comments.get(i).getFormattedMessage(), formatDate(comments.get(i).getPostTime()),
                        beginFloor + i, 3, comments.get(i).isPraised() ? "clicked" : "", beginFloor + i, 3,
                        comments.get(i).getFavoriteId()));

            } else {
                sb.append(String.format(commentFormat,
                        comments.get(i).getCommentId(), comments.get(i).getAuthorId(), comments.get(i).getAvatar(),
                        htmlText(comments.get(i).getAuthor()), htmlText(comments.get(i).getGroupLevel()), StringUtils.isEmptyOrNull(comments.get(i).getGroupLevel()) ? "style=\"display:none;\"" : "", StringUtils.isEmptyOrNull(comments.get(i).getAttachment()) ? "style=\"display:none;\"" : "",
                        comments.get(i).getAttachment(), comments.get(i).getFormattedMessage(), formatDate(comments.get(i).getPostTime()),
                        beginFloor + i, 3, comments.get(i).isPraised() ? "clicked" : "", beginFloor + i, 3,
                        comments.get(i).getFavoriteId()));
            }
        }
        // Link escaping is applied to these batches; the page built by format does not pass
        // through escapeLinks.
        return escapeLinks(sb.toString());
    }
}
