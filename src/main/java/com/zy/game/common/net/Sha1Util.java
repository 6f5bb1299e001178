/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as uppercase hexadecimal;
 * sha1 produces the digest and toHex turns each byte into two characters.
 */
package com.zy.game.common.net;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Sha1Util {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private static String toHex(byte[] bytes) {
        char[] result = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps the signed byte into 0..255, so -1 becomes 255 and yields
            // "FF" rather than an out-of-range index.
            int b = bytes[i] & 0xff;
            result[i * 2] = HEX_DIGITS[b >>> 4];
            result[i * 2 + 1] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    public static String sha1(String text) {
        MessageDigest md;
        String sha1HexStr = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            byte[] textBytes = text.getBytes("UTF-8");
            md.update(textBytes, 0, textBytes.length);
            byte[] sha1Hash = md.digest();
            sha1HexStr = Sha1Util.toHex(sha1Hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays null if either checked exception was caught, after its stack trace is printed.
        return sha1HexStr;

    }
}
