/*
 * Appends a string to the end of a file and creates the file if it is absent, after logging the
 * content at debug level. Open, write and close failures are printed, not thrown, so the method
 * returns normally either way.
 */
package com.brimemex.fatigue.util;

import java.io.FileWriter;
import java.io.IOException;

public class FileAppender {

    public static void appendToFile(String filePath, String content) {
        FatigueLog.logDebug("FatiguePlatform", "writeContent: " + content);
        FileWriter writer = null;
        try {
            writer = new FileWriter(filePath, true);
            writer.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    // Closing in finally flushes the buffered text and releases the file even when
                    // the write threw.
                    writer.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
