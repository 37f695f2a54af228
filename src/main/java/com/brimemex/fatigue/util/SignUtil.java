/*
 * Builds an MD5 request signature from the sorted parameters followed by the key.
 */
package com.brimemex.fatigue.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: the parameters sorted by name as k=v joined with '&', followed by the app key,
 * MD5 in lower-case hex.
 */
public class SignUtil {
    public static String sign(String key, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders the keys, so {b=2, a=1} with key K hashes "a=1&b=2K"; null values and any
        // existing sign entry are left out.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || "sign".equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        // The key comes right after the last pair with no separator.
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps each byte as two lowercase hex digits, e.g. -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // If MD5 is missing from the runtime the signature is empty instead of an exception.
            return "";
        }
    }
}
