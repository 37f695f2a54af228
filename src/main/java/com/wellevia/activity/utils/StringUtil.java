/*
 * Turns text into a lowercase hex MD5 digest of its UTF-8 bytes. hash also accepts null, which it
 * digests as empty text.
 */
package com.wellevia.activity.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StringUtil {

    /** Lower-case hex MD5 of the text. */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] out = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // Masking with 0xff keeps negative bytes from sign-extending, and %02x pads each
                // byte to two digits, so a successful digest has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String hash(String text) {
        return digest(text == null ? "" : text);
    }
}
