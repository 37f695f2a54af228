/*
 * Passes byte arrays and strings through CipherCodec, keyed by the last 16 characters of a nonce.
 * Empty input and null codec results come back as "" or an empty array, never null.
 */
package com.brimemex.cloudgame.common.util;

import android.text.TextUtils;
import android.util.Log;

public class CryptoUtil {

    public static String bytesToJson(String nonce, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        String string = CipherCodec.encodeBytes(bytes, getCipherKey(nonce));
        Log.i("One_CloudGameClient", "bytesToJson length: " + (string == null ? 0 : string.length()));
        return TextUtils.isEmpty(string) ? "" : string;
    }

    private static String getCipherKey(String nonce) {
        // An empty nonce, or one of 16 characters or fewer, gives the key "". A 20-character nonce
        // gives its characters at index 4 to 19.
        String key = TextUtils.isEmpty(nonce) || nonce.length() <= 16 ? "" : nonce.substring(nonce.length() - 16);

        return key;
    }

    public static byte[] encrypt(String nonce, String jsonStr) {
        Log.i("One_CloudGameClient", "encrypt source length：" + (jsonStr == null ? 0 : jsonStr.length()));
        if (TextUtils.isEmpty(jsonStr)) {
            return new byte[0];
        }

        byte[] bytes = CipherCodec.decodeBytes(jsonStr, getCipherKey(nonce));
        // A null result from CipherCodec becomes an empty array.
        return bytes == null ? new byte[0] : bytes;
    }
}
