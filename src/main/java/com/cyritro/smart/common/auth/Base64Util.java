package com.cyritro.smart.common.auth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Base64 (standard alphabet, padded). The block functions serve {@link Base64OutputStream};
 * encode/decode run whole arrays through that stream.
 */
public class Base64Util {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    /** Value of each 7-bit character: 0..63 data, -1 padding, -5 white space, -9 invalid. */
    private static final byte[] DECODE_TABLE = new byte[128];

    static {
        Arrays.fill(DECODE_TABLE, (byte) -9);
        for (int i = 0; i < 64; i++) DECODE_TABLE[ALPHABET[i]] = (byte) i;
        DECODE_TABLE['='] = -1;
        DECODE_TABLE[' '] = DECODE_TABLE['\n'] = DECODE_TABLE['\r'] = DECODE_TABLE['\t'] = -5;
    }

    public static byte[] getDecodeTable(int options) {
        return DECODE_TABLE;
    }

    /** Encodes the first len (1..3) bytes of in into the four characters of out, padding with '='. */
    public static byte[] encodeBlock(byte[] out, byte[] in, int len, int options) {
        int v = (in[0] & 0xff) << 16 | (len > 1 ? (in[1] & 0xff) << 8 : 0) | (len > 2 ? in[2] & 0xff : 0);
        for (int i = 0; i < 4; i++) out[i] = i <= len ? ALPHABET[(v >> (18 - 6 * i)) & 63] : (byte) '=';
        return out;
    }

    /** Decodes four characters of src into dest and returns the number of bytes written (1..3). */
    public static int decodeBlock(byte[] src, int srcOffset, byte[] dest, int destOffset, int options) {
        int n = src[srcOffset + 2] == '=' ? 1 : src[srcOffset + 3] == '=' ? 2 : 3;
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 6 | (src[srcOffset + i] == '=' ? 0 : DECODE_TABLE[src[srcOffset + i]]);
        for (int i = 0; i < n; i++) dest[destOffset + i] = (byte) (v >> (16 - 8 * i));
        return n;
    }

    public static String encode(byte[] data) {
        return new String(run(data, 1));
    }

    public static byte[] decode(byte[] data) {
        return run(data, 0);
    }

    private static byte[] run(byte[] data, int options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Base64OutputStream stream = new Base64OutputStream(out, options);
            stream.write(data, 0, data.length);
            stream.close();
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return out.toByteArray();
    }
}
