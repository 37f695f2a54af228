/*
 * Reads fixed-width integers from an InputStream in the byte order chosen at construction, and
 * counts the bytes it consumes. readInt and readIntArray go through readSizedInt, which builds a
 * value from up to four bytes. expectInt reads ints until it finds a wanted value, skipInt
 * discards four bytes, and close releases the stream and resets all state.
 */
package com.calbetra.agileplugin.binary;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class BinaryReader {

    private InputStream input;
    private boolean bigEndian;
    private int bytesRead;

    public BinaryReader(InputStream input, boolean bigEndian) {
        this.input = input;
        this.bigEndian = bigEndian;
        this.bytesRead = 0;
    }

    // Keeps reading ints while they equal originalValue (first read only) or are below value,
    // then fails unless the int read is exactly value.
    public void expectInt(int value, int originalValue) throws IOException {
        // Comparison is signed: with value 0x10, originalValue 0x20 and stream 0x20, 0x05, 0x10,
        // the first two ints are skipped and the third returns, while 0x30 would throw; each
        // skipped int adds a recursion level, and deeper levels test equality against -1.
        int readValue = readInt();
        if (readValue == originalValue || readValue < value) {
            expectInt(value, -1);
            return;
        }
        if (readValue != value) {
            throw new IOException(String.format("Expected: 0x%08x, got: 0x%08x", value, readValue));
        }
    }

    public final int readSizedInt(int size) throws IOException {
        int shift;
        int result = 0;
        // Size 0 returns 0 without reading; bytes are not sign-extended, so 0x12 0x34 at size 2
        // gives 0x1234 big-endian or 0x3412 little-endian, and 0xFF 0xFF gives 65535.
        if (size < 0 || size > 4) {
            throw new IllegalArgumentException();
        } else if (this.bigEndian) {
            for (shift = (size - 1) * 8; shift >= 0; shift -= 8) {
                int val = this.input.read();
                if (val == -1) {
                    throw new EOFException();
                }
                this.bytesRead++;
                result |= val << shift;
            }
        } else {
            shift = 0;
            while (shift != size * 8) {
                int val2 = this.input.read();
                if (val2 == -1) {
                    throw new EOFException();
                }
                this.bytesRead++;
                result |= val2 << shift;
                shift += 8;
            }
        }
        return result;
    }

    public final int[] readIntArray(int count) throws IOException {
        // A negative count throws from the allocation; zero returns an empty array without
        // reading.
        int[] arr = new int[count];
        int i = 0;
        while (count > 0) {
            arr[i] = readInt();
            count--;
            i++;
        }
        return arr;
    }

    public final void skipInt() throws IOException {
        long skipped = this.input.skip(4);
        // skip may stop short; when it makes no progress, one read tells a stalled stream from end
        // of stream.
        while (skipped < 4) {
            long more = this.input.skip(4 - skipped);
            if (more <= 0) {
                if (this.input.read() == -1) {
                    break;
                }
                more = 1;
            }
            skipped += more;
        }
        // A partial skip is still counted before the EOFException.
        this.bytesRead = (int) (((long) this.bytesRead) + skipped);
        if (skipped != 4) {
            throw new EOFException();
        }
    }

    public final void close() {
        // A second call finds input null and does nothing; close errors are ignored.
        if (this.input != null) {
            try {
                this.input.close();
            } catch (IOException e) {
            }
            this.input = null;
            this.bigEndian = false;
            this.bytesRead = 0;
        }
    }

    public final void readFully(byte[] dst) throws IOException {
        // Bytes read here do not count toward bytesRead; readFully throws EOFException if the
        // stream ends before dst is full.
        new DataInputStream(this.input).readFully(dst);
    }

    public final int readInt() throws IOException {
        return readSizedInt(4);
    }
}
