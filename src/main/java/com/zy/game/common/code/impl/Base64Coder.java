/*
 * Converts whole arrays between bytes and Base64 text. encode maps each 3-byte group to 4 alphabet
 * characters, using '=' for padding. decode first counts the usable characters, then rebuilds the
 * bytes through a bit accumulator. Both methods are static and share only the read-only alphabet
 * and StaticTable.DECODE_MAP.
 */
package com.zy.game.common.code.impl;

/**
 * Base64 (RFC 2045) encoding and decoding of whole arrays.
 */
class Base64Coder {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public Base64Coder() {
		super();
	}

	/**
	 * Encodes a byte array into Base64.
	 *
	 * @param in An array containing the data bytes to be encoded.
	 * @return A character array containing the Base64 encoded data.
	 */
	public static char[] encode(byte[] in) {
		// The output is rounded up to whole 3-byte groups, so 5 bytes give (5+2)/3*4 = 8
		// characters.
		char[] out = new char[(in.length + 2) / 3 * 4];
		int ip = 0;
		int op = 0;
		while (ip < in.length) {
			int remaining = in.length - ip;
			int i0 = in[ip] & 0xff;
			// Bytes past the end are read as 0 so the shifts stay uniform, and remaining then
			// turns their character slots into '='.
			int i1 = remaining > 1 ? in[ip + 1] & 0xff : 0;
			int i2 = remaining > 2 ? in[ip + 2] & 0xff : 0;
			ip += 3;
			out[op++] = ALPHABET[i0 >>> 2];
			out[op++] = ALPHABET[((i0 & 3) << 4) | (i1 >>> 4)];
			out[op++] = remaining > 1 ? ALPHABET[((i1 & 0xf) << 2) | (i2 >>> 6)] : '=';
			out[op++] = remaining > 2 ? ALPHABET[i2 & 0x3f] : '=';
		}
		return out;
	}

	/**
	 * Decodes a BASE64 encoded char array. Any control or other characters outside the base64 alphabet are ignored.
	 *
	 * @param data A character array containing the data to be decoded.
	 * @return A byte array containing the decoded data bytes.
	 */
	public static byte[] decode(char[] data) {
		if (data.length == 0) {
			return new byte[0];
		}
		int tempLen = data.length;
		for (int ix = 0; ix < data.length; ix++) {
			// The decode loop below applies the same test, so this count matches the number of
			// bytes it writes.
			if (data[ix] > 255 || StaticTable.DECODE_MAP[data[ix]] < 0) {
				tempLen--; // Ignore non-valid chars and padding
			}
		}
		// calculate required length:
		// -- 3 bytes for every 4 valid base64 chars
		// -- plus 2 bytes if there are 3 extra base64 chars,
		// or plus 1 byte if there are 2 extra.

		int len = (tempLen / 4) * 3 + (tempLen % 4 == 3 ? 2 : 0) + (tempLen % 4 == 2 ? 1 : 0);

		// For example, 10 counted characters give 2*3 + 1 = 7 bytes, which are the whole bytes in
		// their 60 bits.
		byte[] out = new byte[len];

		int shift = 0; // # of excess bits stored in accum
		int accum = 0; // excess bits
		int index = 0;

		// go through the entire array, skipping characters outside the alphabet
		for (int ix = 0; ix < data.length; ix++) {
			int value = data[ix] > 255 ? -1 : StaticTable.DECODE_MAP[data[ix]];

			if (value >= 0) // skip over non-code
			{
				accum <<= 6; // bits shift up by 6 each time thru
				shift += 6; // loop, with new bits being put in
				accum |= value; // at the bottom.
				// After a write, shift is at most 4, so only the low bits of accum are ever read
				// and bits lost to overflow never matter.
				if (shift >= 8) // whenever there are 8 or more shifted in,
				{
					shift -= 8; // write them out (from the top, leaving any
					// excess at the bottom for next iteration).
					out[index++] = (byte) ((accum >> shift) & 0xff);
				}
			}
		}
		// if there is STILL something wrong we just have to throw up
		if (index != out.length) {
			throw new Error("Miscalculated data length (wrote " + index + " instead of " + out.length + ")");
		}
		return out;
	}

}
