package com.wellevia.cos.api.result;

/**
 * Where an upload can be read (cdn url), the store's answer, and 1 when the url must be reported to the asset list.
 */
public class UploadResult {
    public String accessUrl;
    public String jsonInfo;
    public int isUploadUrl;
}
