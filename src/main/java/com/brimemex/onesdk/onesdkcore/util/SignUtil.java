package com.brimemex.onesdk.onesdkcore.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signature: MD5 (lower-case hex) of the body followed by the app key.
 */
public class SignUtil {
    public static String sign(String key, String body) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((body + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
