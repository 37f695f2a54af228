package com.wellevia.cos.api.result;

/**
 * An uploaded video and its cover image.
 */
public class UploadVideoResult extends UploadResult {
    public String videoCover;
}
