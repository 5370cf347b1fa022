/*
 * Converts between bytes and Base64 text in groups of 3 bytes and 4 characters. encodeBase64 packs
 * up to three bytes into a 24-bit int and emits four 6-bit indices, padding short tails.
 * decodeBase64 shifts 6 bits per valid character into an accumulator and flushes three bytes after
 * every four characters.
 */
package com.pelrorex.big.utils.compress;

import java.io.ByteArrayOutputStream;

/**
 * Static Base64 codec. Encoding uses the standard alphabet with padding and no line breaks.
 * Decoding is lenient: whitespace and unknown characters are skipped, the URL-safe characters
 * '-' and '_' are accepted, and missing padding is tolerated. Null input gives null, never an exception.
 */
public class Base64 {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] DECODE = new int[128];

    static {
        java.util.Arrays.fill(DECODE, -1);
        for (int i = 0; i < ALPHABET.length; i++) DECODE[ALPHABET[i]] = i;
        DECODE['-'] = 62;
        DECODE['_'] = 63;
    }

    public static byte[] encodeBase64(byte[] data) {
        if (data == null) return null;
        // The capacity is exact. Four bytes give (4 + 2) / 3 * 4 = 8 characters: one full group,
        // then a tail of two characters and two '='.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) b |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) b |= data[i + 2] & 0xff;
            sb.append(ALPHABET[(b >> 18) & 63]).append(ALPHABET[(b >> 12) & 63]);
            sb.append(i + 1 < data.length ? ALPHABET[(b >> 6) & 63] : '=');
            sb.append(i + 2 < data.length ? ALPHABET[b & 63] : '=');
        }
        byte[] out = new byte[sb.length()];
        for (int i = 0; i < out.length; i++) out[i] = (byte) sb.charAt(i);
        return out;
    }

    public static byte[] decodeBase64(String text) {
        if (text == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
        int bits = 0, count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The first '=' ends decoding, and anything after it is ignored.
            if (c == '=') break;
            // Characters at or above 128 are skipped before indexing, since DECODE covers only 0
            // to 127.
            int v = c < 128 ? DECODE[c] : -1;
            if (v < 0) continue;
            bits = (bits << 6) | v;
            if (++count == 4) {
                out.write(bits >> 16);
                out.write(bits >> 8);
                out.write(bits);
                bits = 0;
                count = 0;
            }
        }
        // A tail of 2 characters holds 12 bits, whose top 8 form one byte. A tail of 3 characters
        // holds 18 bits, which give two bytes. A single leftover character is dropped.
        if (count == 2) {
            out.write(bits >> 4);
        } else if (count == 3) {
            out.write(bits >> 10);
            out.write(bits >> 2);
        }
        return out.toByteArray();
    }
}
