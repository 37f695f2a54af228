/*
 * Encodes bytes as Base64-style text: every three input bytes become four 6-bit indices into an
 * alphabet table, and a final one or two bytes are padded with '=' so the output length is always
 * a multiple of four.
 */
package app.util;

import java.io.UnsupportedEncodingException;

public class Base64Encoder {

    private static final byte[] emptyBytes = {};

    public static String encode(byte[] input) {
        return encodeWithAlphabet(input, emptyBytes);
    }

    private static String encodeWithAlphabet(byte[] input, byte[] alphabet) {
        // Rounds the input up to whole 3-byte groups, e.g. 5 bytes gives ((5+2)/3)*4 = 8 output
        // characters.
        byte[] output = new byte[((input.length + 2) / 3) * 4];
        int i = 0;
        // done marks the end of the last complete group; for 5 bytes it is 3, leaving 2 bytes for
        // the switch below.
        int done = input.length - input.length % 3;
        int o = 0;
        while (i < done) {
            // Masking with 0xff stops negative bytes from sign-extending when shifted; for 0x4D
            // 0x61 0x6E the four indices are 19, 22, 5 and 46.
            output[o++] = alphabet[(input[i] & 0xff) >> 2];
            output[o++] = alphabet[((input[i] & 0x03) << 4) | ((input[i + 1] & 0xff) >> 4)];
            output[o++] = alphabet[((input[i + 1] & 0x0f) << 2) | ((input[i + 2] & 0xff) >> 6)];
            output[o++] = alphabet[(input[i + 2] & 0x3f)];
            i += 3;
        }
        switch (input.length % 3) {
            case 0: {
                break;
            }
            case 1: {
                output[o++] = alphabet[(input[i] & 0xff) >> 2];
                output[o++] = alphabet[(input[i] & 0x03) << 4];
                output[o++] = '=';
                output[o++] = '=';
                break;
            }
            case 2: {
                output[o++] = alphabet[(input[i] & 0xff) >> 2];
                output[o++] = alphabet[((input[i] & 0x03) << 4) | ((input[i + 1] & 0xff) >> 4)];
                output[o++] = alphabet[(input[i + 1] & 0x0f) << 2];
                output[o++] = '=';
                break;
            }
        }
        try {
            return new String(output, "US-ASCII");
        } catch (UnsupportedEncodingException ex) {
            // US-ASCII is a charset every Java platform must support, so this branch does not
            // occur in practice.
            throw new AssertionError(ex);
        }
    }

}
