package com.evdavan.sdk.request;

import java.util.Map;

/**
 * Uploads taken in memory (a facial check image) with their form fields.
 */
public class HttpClient {
    private HttpClient() {
    }

    /**
     * loadingText names the upload in the log only; the image goes under the field "image".
     */
    public static String uploadFile(String url, Map<String, String> params, String imagePath, byte[] data, String loadingText) {
        return HttpDownloader.postMultipart(url, params, "image", imagePath == null ? null : new java.io.File(imagePath).getName(), data, null);
    }
}
