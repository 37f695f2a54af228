package com.evdavan.pay.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Letters and digits of ASCII.
     */
    public static boolean isAllowedChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    /**
     * Separators kept in a device name.
     */
    public static boolean isAllowedExtraChar(char c) {
        return c == ' ' || c == '-' || c == '_' || c == '.';
    }
}
