package com.wellevia.cos.util;

import com.wellevia.cos.api.request.DownloadRequestParam;

/**
 * Paths of the store: folder of a kind and business, joined urls, the access id of a reader.
 */
public class CosPathUtils {

    public static String getFolderPath(int apiType, String businessFolder) {
        String kind = apiType == DownloadRequestParam.API_IMAGE ? "image"
                : apiType == DownloadRequestParam.API_VIDEO ? "video" : "file";
        return kind + "/" + (businessFolder == null ? "" : businessFolder);
    }

    /** Joins parts with single slashes, keeping the scheme of the first. */
    public static String joinPath(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p == null || p.isEmpty()) {
                continue;
            }
            String s = p;
            if (sb.length() > 0) {
                while (s.startsWith("/")) {
                    s = s.substring(1);
                }
                if (sb.charAt(sb.length() - 1) != '/') {
                    sb.append('/');
                }
            }
            while (s.endsWith("/") && !s.endsWith("://")) {
                s = s.substring(0, s.length() - 1);
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /** Access id of a reader of a folder: kind_folder_uid. */
    public static String getUniqueId(int apiType, String businessFolder, String uid) {
        return apiType + "_" + businessFolder + "_" + uid;
    }

    /** "1" for images, whose failed reads fall back to the rule's pictures. */
    public static String getPictureFlag(int apiType) {
        return apiType == DownloadRequestParam.API_IMAGE ? "1" : "0";
    }
}
