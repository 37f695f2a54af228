package com.wellevia.activity.bean.open;

/**
 * The image shared to the forum page: bytes win over the file path.
 */
public class SocialForumShareImgInfo {
    private String filePath;
    private byte[] fileBytes;

    public SocialForumShareImgInfo(String filePath, byte[] fileBytes) {
        this.filePath = filePath;
        this.fileBytes = fileBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }
}
