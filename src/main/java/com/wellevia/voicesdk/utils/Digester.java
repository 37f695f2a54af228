/*
 * Gives the MD5 digest of a string as 32 lower-case hex characters.
 */
package com.wellevia.voicesdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Digester {
    /** Lower-case hex MD5 of the text. */
    public static String digest(String text) {
        try {
            // The text is hashed as UTF-8.
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking keeps each byte in 0 to 255, so -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure gives an empty string instead of throwing.
            return "";
        }
    }
}
