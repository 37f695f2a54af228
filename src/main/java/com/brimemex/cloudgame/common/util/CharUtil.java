/*
 * Tests a char against the ASCII letter or digit ranges using plain comparisons.
 */
package com.brimemex.cloudgame.common.util;

public class CharUtil {

    /**
     * ASCII letters only.
     */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
