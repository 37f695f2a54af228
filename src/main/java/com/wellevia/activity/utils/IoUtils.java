/*
 * Closes any Closeable, ignoring null and swallowing exceptions thrown by close.
 */
package com.wellevia.activity.utils;

import java.io.Closeable;

public class IoUtils {
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
