package com.evdavan.sdk.util;

import java.io.UnsupportedEncodingException;

/**
 * Turns bytes read from an asset or a response into text.
 */
public class ByteDecoder {

    public static String decode(byte[] bytes, String charset) throws UnsupportedEncodingException {
        return new String(bytes, charset);
    }
}
