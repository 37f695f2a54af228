package com.evdavan.sdk.db;

/**
 * Each account keeps its conversations in a database of its own.
 */
public class DbNameUtil {

    public static String getDbName(long userId) {
        return "evdavan_chat_" + userId + ".db";
    }
}
