package com.evdavan.sdk.util;

/**
 * Checks text typed into the account SDK's fields for emoji, which the server does not accept.
 */
public class BindInfo {

    /** True for any code point outside the basic plane or in the symbol and dingbat blocks. */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F || cp == 0x200D) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
