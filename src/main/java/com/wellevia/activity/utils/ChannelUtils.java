/*
 * Reads only the first line of a classpath resource, and opens it again on every call. It splits
 * the line at commas or underscores and returns the trimmed part at the requested index. A missing
 * resource, an empty resource, a short line or a read error gives "0".
 */
package com.wellevia.activity.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Channel and media id of the build, from /wellevia/sdk/ver_onesdk_channel.txt ("channelId,mediaId"), "0" without it.
 */
public class ChannelUtils {

    public static String getDefaultChannelId() {
        return part(0);
    }

    public static String getDefaultMediaId() {
        return part(1);
    }

    private static String part(int index) {
        InputStream in = ChannelUtils.class.getResourceAsStream("/wellevia/sdk/ver_onesdk_channel.txt");
        if (in == null) {
            return "0";
        }
        try {
            String line = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine();
            // For "12_34", index 1 gives "34". For "12", index 1 is past the end and gives "0".
            String[] parts = line == null ? new String[0] : line.trim().split("[,_]");
            return index < parts.length ? parts[index].trim() : "0";
        } catch (Exception e) {
            return "0";
        } finally {
            IoUtils.close(in);
        }
    }
}
