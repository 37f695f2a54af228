/*
 * An in-memory byte sink whose getByteArray returns a fresh copy.
 */
package com.evdavan.sdk.util;

import java.io.ByteArrayOutputStream;

public class ByteOutputBuffer extends ByteArrayOutputStream {
    public byte[] getByteArray() {
        return toByteArray();
    }
}
