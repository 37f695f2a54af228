package com.wellevia.cos.api.request;

/**
 * Digest of a content: HMAC-SHA256 with the caller's key, hex or base64.
 */
public class EncodeResult {
    public String content;
    public String base64;
    public long length;
}
