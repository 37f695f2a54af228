/*
 * Produces lowercase hexadecimal MD5 digests of byte arrays, local files, asset files and raw
 * streams. Each file variant opens an input stream and hands it to streamMd5, which reads it in 1
 * KB chunks and closes it. toHex then turns the 16 digest bytes into 32 characters. Every failure
 * is logged and reported as an empty string rather than thrown.
 */
package com.calbetra.agileplugin.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

public class ApkFileUtils {
    /**
     * MD5 算法计算 Hash 值的转换表.
     */
    private final static char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Each byte becomes two characters, high nibble first; e.g. byte 0xA7 masked with 0xF0 and
     * shifted gives 10, which is 'a', and its low nibble 7 gives '7', so "a7". Masking before the
     * shift keeps negative bytes from sign extension.
     */
    public static String toHex(byte[] data) {
        final int nl = data.length;
        final char[] out = new char[nl << 1];
        for (int i = 0, j = 0; i < nl; i++) {
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return String.valueOf(out);
    }

    public static String md5(byte[] data) {
        if (data == null) return "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 计算指定文件的 MD5 值并返回.
     *
     * @param context 当前环境上下文.
     * @param source  待计算的文件路径, 以 "asset://" 开头时从 assets 读取.
     * @return 返回指定的数据 MD5 哈希值.
     */
    public static String fileMd5(Context context, String source) {
        if (context == null || source == null) {
            return "";
        }
        try {
            InputStream inputStream;
            if (source.startsWith("asset://")) {
                source = source.replace("asset://", "");
                inputStream = context.getAssets().open(source);
            } else {
                inputStream = new FileInputStream(new File(source));
            }
            // streamMd5 closes the stream, so no close is needed here.
            return streamMd5(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String fileMd5(File file) {
        if (file == null) return "";
        try {
            return streamMd5(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 计算指定文件的 MD5 值并返回.
     *
     * @param inputStream 待计算的文件输入流.
     * @return 返回指定的数据 MD5 哈希值.
     */
    public static String streamMd5(InputStream inputStream) {
        if (inputStream == null) return "";
        try {
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // numRead starts at 0 so the loop runs at least once. A read of 0 bytes is skipped,
            // and the loop ends only when read returns -1 at end of stream.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) digest.update(buffer, 0, numRead);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
