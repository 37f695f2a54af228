package com.wellevia.activity.bean.open;

/**
 * The image to edit: its bytes or its path.
 */
public class AlbumEditorInfo {
    public byte[] imageData;
    public String imagePath;
}
