/*
 * Encrypts and decrypts strings with an RSA public key given as Base64 X.509 data, using PKCS#1
 * v1.5 padding. Input longer than one RSA block is split by doFinalInBlocks and the cipher outputs
 * are joined, with Base64 on the text side.
 */
package com.evdavan.sdk.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACoder {

    /**
     * Logs and returns "" on any failure, including a bad key. For example, a 300-byte UTF-8
     * payload is encrypted in blocks of 117, 117 and 66 bytes.
     */
    public static String encryptByPublicKey(String data, String key) {
        try {
            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);

            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // 117 bytes is the PKCS#1 v1.5 plaintext limit for a 1024-bit key: 128 bytes minus 11
            // bytes of padding.
            return Base64.encodeToString(doFinalInBlocks(cipher, dataBytes, 117), Base64.DEFAULT);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("RSACoder", "encryptByPublicKey: ", e);
            return "";
        }
    }

    /**
     * Input no longer than one block goes through a single doFinal. Longer input is handled one
     * chunk per doFinal, outputs appended in order, with the last chunk taking the remainder.
     */
    private static byte[] doFinalInBlocks(Cipher cipher, byte[] dataBytes, int blockSize) throws Exception {
        if (dataBytes.length <= blockSize) {
            return cipher.doFinal(dataBytes);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int offset = 0;
            while (offset < dataBytes.length) {
                int length = offset + blockSize < dataBytes.length
                        ? blockSize
                        : dataBytes.length - offset;
                byte[] cache = cipher.doFinal(dataBytes, offset, length);
                out.write(cache);
                offset += blockSize;
            }
            return out.toByteArray();
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Unlike encryption, failures throw here. A missing algorithm or a bad key is wrapped with a
     * message, and other errors such as padding failures propagate unchanged.
     */
    public static String decryptByPublicKey(String data, String key) throws Exception {
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);

            byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);
            // 128 bytes is one ciphertext block for a 1024-bit key, so the Base64-decoded input
            // must be a multiple of that length.
            return new String(doFinalInBlocks(cipher, dataBytes, 128), "UTF-8");

        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法", e);
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法", e);
        }
    }
}
