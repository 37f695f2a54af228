/*
 * Describes one attachment parsed by Gson: its id, file name, relative URL and an image flag that
 * arrives as a string. Helpers build the absolute URL and turn the flag into a boolean.
 */
package com.evdavan.sdk.bean;

import android.text.TextUtils;

import com.evdavan.sdk.request.ApiUrls;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attachment {

    @Expose
    @SerializedName("aid")
    private String attachmentId;

    @Expose
    @SerializedName("filename")
    private String fileName;

    @Expose
    @SerializedName("url")
    private String url;

    private String thumbUrl;

    @Expose
    @SerializedName("isimage")
    private String isImageStr;

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Puts ApiUrls.bbsUrl and a slash in front of the stored relative path; a null url becomes the
     * text "null".
     */
    public String getFullUrl() {
        return String.format(ApiUrls.bbsUrl + "/%s", url);
    }

    /**
     * "1" or "-1" gives true. Null, empty, "0", "2" or non-numeric text gives false, and for
     * non-numeric text the parse error is printed and swallowed.
     */
    public boolean isImage() {
        if (!TextUtils.isEmpty(isImageStr)) {
            try {
                if (Math.abs(Integer.parseInt(isImageStr)) == 1) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Attachment{" +
                "attachmentId='" + attachmentId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", url='" + url + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", isImageStr='" + isImageStr + '\'' +
                '}';
    }
}
