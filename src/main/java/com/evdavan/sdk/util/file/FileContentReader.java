/*
 * Finds the zip end record by scanning backwards from the end of the file. It returns the record's
 * comment only when that comment runs to the very end and, once trimmed, begins with "{".
 */
package com.evdavan.sdk.util.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel block a distribution tool writes into an APK: the JSON comment of the zip's
 * end record. Null when the file has none.
 */
public class FileContentReader {
    private static final int END_RECORD_SIGNATURE = 0x06054b50;
    private static final int END_RECORD_SIZE = 22;

    public static String readFile(File file) throws IOException {
        if (file == null || !file.isFile() || file.length() < END_RECORD_SIZE) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            // A comment holds at most 0xffff bytes, so the record starts no earlier than 22 +
            // 65535 bytes before the end.
            long stop = Math.max(0, length - END_RECORD_SIZE - 0xffff);
            for (long pos = length - END_RECORD_SIZE; pos >= stop; pos--) {
                raf.seek(pos);
                // Zip fields are little-endian while RandomAccessFile reads big-endian, hence
                // reverseBytes.
                if (Integer.reverseBytes(raf.readInt()) != END_RECORD_SIGNATURE) {
                    continue;
                }
                raf.seek(pos + END_RECORD_SIZE - 2);
                int commentLength = Short.reverseBytes(raf.readShort()) & 0xffff;
                // A 1000-byte file with its record at 948 needs a 30-byte comment. The first match
                // found from the end decides, and no earlier one is tried.
                if (commentLength == 0 || pos + END_RECORD_SIZE + commentLength != length) {
                    return null;
                }
                byte[] comment = new byte[commentLength];
                // readShort left the pointer at pos + 22, where the comment begins.
                raf.readFully(comment);
                String text = new String(comment, StandardCharsets.UTF_8).trim();
                return text.startsWith("{") ? text : null;
            }
        }
        return null;
    }
}
