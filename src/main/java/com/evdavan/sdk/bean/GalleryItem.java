/*
 * Simple holder for a file path and an integer type, with toString for logging.
 */
package com.evdavan.sdk.bean;

public class GalleryItem {
    private String filePath;
    private int type;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GalleryItem{" +
                "filePath='" + filePath + '\'' +
                ", type=" + type +
                '}';
    }
}
