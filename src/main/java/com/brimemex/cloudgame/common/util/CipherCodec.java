package com.brimemex.cloudgame.common.util;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The data channel's payload cipher: AES with the 16-char key, or plain UTF-8 where the key is empty.
 * encodeBytes turns received bytes into text, decodeBytes turns text into the bytes to send.
 */
public class CipherCodec {

    public static String encodeBytes(byte[] bytes, String key) {
        try {
            byte[] plain = key.isEmpty() ? bytes : cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("CipherCodec", "encodeBytes: ", e);
            return null;
        }
    }

    public static byte[] decodeBytes(String text, String key) {
        try {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            return key.isEmpty() ? plain : cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain);
        } catch (Exception e) {
            Log.e("CipherCodec", "decodeBytes: ", e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
