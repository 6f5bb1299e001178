/*
 * Builds a 256-entry Base64 lookup: every entry starts at -1, then each alphabet character gets
 * its position, so 'A' maps to 0, 'a' to 26 and '/' to 63.
 */
package com.zy.game.common.code.impl;

/**
 * Base64 解码表：按字符 0..255 取值，字母表内为 0..63，其余（包括填充符 '='）为 -1。
 */
class StaticTable {

    static final byte[] DECODE_MAP = new byte[256];

    static {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        for (int i = 0; i < DECODE_MAP.length; i++) {
            DECODE_MAP[i] = -1;
        }
        for (int i = 0; i < alphabet.length(); i++) {
            DECODE_MAP[alphabet.charAt(i)] = (byte) i;
        }
    }
}
