/*
 * Turns a string into a keyed token with an integrity check, and back again. To encode, crypt
 * URL-encodes the text, prefixes a 10-character field and a 16-character MD5 check, XORs the bytes
 * with an RC4-style keystream, Base64-encodes the result and puts a 4-character salt in front.
 * Decoding reverses these steps and accepts the payload only when the check matches. md5 and toHex
 * produce the 32-character hex digests that every key is cut from, initBox and rc4 build and run
 * the keystream, and safeSubstring does every bounded slice.
 */
package com.zy.game.common.code.impl;

import android.text.TextUtils;

import com.zy.game.common.util.NetworkUtil;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class StringCipher {
    public enum Mode {
        Encode, Decode
    }

    private Base64Coder codec = new Base64Coder();

    /**
     * 加密
     *
     * @param string 需要加密的字符
     * @param key    加密key
     * @return
     */
    public String encode(String string, String key) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to NetworkUtil.defaultKey,
        // and a token only decodes with the key it was encoded with.
        if (TextUtils.isEmpty(key))
            key = NetworkUtil.defaultKey;
        return crypt(string, key, Mode.Encode, 0);
    }

    /**
     * 解密
     *
     * @param string
     * @param key
     * @return
     */
    public String decode(String string, String key) {
        if (TextUtils.isEmpty(key))
            key = NetworkUtil.defaultKey;
        return crypt(string, key, Mode.Decode, 0);
    }

    private String crypt(String string, String key, Mode mode, int expiry) {
        try {
            // Null text or key returns "", the same value the catch block returns for any thrown
            // exception, including one caused by a null digest from md5.
            if (string == null || key == null) {
                return "";
            }
            // 秘钥
            int ckeyLength = 4;
            String keyISO = md5(key);
            // keyISO is 32 hex characters. keya is the MD5 of its first half and keyb of its
            // second half. keyb feeds only the integrity check, while keya plus the salt form the
            // 64-character keystream key, so the same key with a different salt gives a different
            // keystream.
            String keya = md5(StringCipher.safeSubstring(keyISO, 0, 16));
            String keyb = md5(StringCipher.safeSubstring(keyISO, 16, 16));
            // When encoding, keyc is 4 fresh random characters. When decoding, it is read back
            // from the first 4 characters of the token, which is why encode puts it in front.
            String keyc = ckeyLength > 0 ? (mode == Mode.Decode ? StringCipher.safeSubstring(string,
                    0, ckeyLength) : randomString(ckeyLength)) : "";
            String crypkey = keya + md5(keya + keyc);

            if (mode == Mode.Decode) {
                // Skips the salt, Base64-decodes the rest, runs the keystream and reads the bytes
                // as UTF-8. The plaintext is 10 characters, then 16 check characters at positions
                // 10 to 25, then the URL-encoded payload from position 26 on.
                String result = new String(rc4(Base64Coder.decode(StringCipher.substring(string, ckeyLength)
                        .toCharArray()), crypkey), "utf-8");

                // Accepted when the 16 characters at position 10 equal the first 16 hex characters
                // of MD5(payload + keyb).
                if (StringCipher.safeSubstring(result, 10, 16).equals(
                        StringCipher.safeSubstring(md5(StringCipher.substring(result, 26) + keyb),
                                0, 16))) {
                    return URLDecoder.decode(StringCipher.substring(result, 26), "utf-8");
                } else {

                    // On a mismatch, decoding is retried first with one '=' and then with two '='
                    // appended to the token. These retries build the string with the platform
                    // default charset instead of UTF-8.
                    result = new String(rc4(
                            Base64Coder.decode(StringCipher.substring(string + "=", ckeyLength)
                                    .toCharArray()), crypkey));
                    if (StringCipher.safeSubstring(result, 10, 16).equals(
                            StringCipher.safeSubstring(
                                    md5(StringCipher.substring(result, 26) + keyb), 0, 16))) {

                        return URLDecoder.decode(StringCipher.substring(result, 26), "utf-8");
                    } else {

                        result = new String(rc4(
                                Base64Coder.decode(StringCipher.substring(string + "==", ckeyLength)
                                        .toCharArray()), crypkey));

                        if (StringCipher.safeSubstring(result, 10, 16).equals(
                                StringCipher.safeSubstring(
                                        md5(StringCipher.substring(result, 26) + keyb), 0, 16))) {

                            return URLDecoder.decode(StringCipher.substring(result, 26), "utf-8");
                        }
                    }
                }

                // Returned when none of the three attempts passes the check.
                return "ffgame";

            } else {
                // The text is URL-encoded first, so it is plain ASCII. That makes the GBK bytes
                // below read back unchanged as UTF-8. For payload P the plaintext is "0000000000"
                // + first16(MD5(P + keyb)) + P.
                string = URLEncoder.encode(string, "utf-8");
                string = "0000000000" + StringCipher.safeSubstring(md5(string + keyb), 0, 16)
                        + string;

                return keyc + new String(codec.encode(rc4(string.getBytes("GBK"), crypkey)));
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 安全截取指定长度的字符串
     *
     * @param string 字符串
     * @param start  开始的位置
     * @param length 长度
     * @return
     */
    public static String safeSubstring(String string, int start, int length) {

        // When start >= 0 and length is negative, the slice ends just before start. For example,
        // start 10 with length -4 gives characters 6 to 9, and start 2 with length -5 gives
        // characters 0 to 1.
        if (start >= 0) {
            if (length < 0) {
                length = length * -1;
                if ((start - length) < 0) {
                    length = start;
                    start = 0;
                } else {
                    start = start - length;
                }
            }

            // A start equal to the string length passes this check and then yields "" through the
            // clamp below.
            if (start > string.length()) {
                return "";
            }
        } else {
            // A negative start is not counted from the end; it shortens length and the slice
            // begins at 0, so start -3 with length 5 gives the first 2 characters.
            if (length < 0) {
                return "";
            } else {
                if (length + start <= 0) {
                    return "";
                }
                length = length + start;
            }

            start = 0;
        }

        // Clamps length to what remains after start, so a length that is too long returns the
        // tail.
        if ((string.length() - start) < length) {
            length = string.length() - start;
        }
        return string.substring(start, start + length);
    }

    /**
     * 截取字符串
     *
     * @param string
     * @param start
     * @return
     */
    public static String substring(String string, int start) {
        // Passing the full length always reaches the clamp and gives everything from start on,
        // while a start past the end gives "".
        return StringCipher.safeSubstring(string, start, string.length());
    }

    /**
     * 检查文件是否存在
     *
     * @param filepath
     * @return
     */
    public static boolean fileExists(String filepath) {
        return new File(filepath).exists();
    }

    /**
     * 检查字符串是否为null或为空
     *
     * @param string
     * @return
     */
    public static boolean isBlank(String string) {
        return string == null || "".equals(string.trim());
    }

    /**
     * 初始化box
     *
     * @param key
     * @param size
     * @return
     */
    private static byte[] initBox(byte[] key, int size) {
        // Fills a permutation of 0..size-1 and shuffles it with the key bytes, wrapping the key
        // index around the key. rc4 calls this with size 256.
        byte init_box[] = new byte[size];
        for (int i = 0; i < size; i++) {
            init_box[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < size; i++) {
            j = (j + ((init_box[i] + 256) % 256) + key[i % key.length]) % size;
            byte temp = init_box[i];
            init_box[i] = init_box[j];
            init_box[j] = temp;
        }
        return init_box;
    }

    /**
     * 生成随机字符串
     *
     * @param length
     * @return
     */
    public static String randomString(int length) {
        char source[] = {
                'a', 'b', 'c', 'd', 'e', 'f', 'g',
                'h', 'j', 'k', 'l', 'm', 'n', 'o',
                'p', 'q', 'r', 's', 't', 'u', 'v',
                'w', 'x', 'y', 'z',
                '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9'
        };

        String result = "";
        int srclen = source.length;
        int number = 0;
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            number = random.nextInt(srclen);
            // Each character is drawn independently from 35 symbols with SecureRandom.
            result = result + source[number];
        }

        return result;
    }

    /**
     * rc4算法
     *
     * @param input
     * @param string
     * @return
     */
    private static byte[] rc4(byte[] input, String string) {
        if (input == null || string == null) {
            return null;
        }

        byte output[] = new byte[input.length];
        // The state is rebuilt from the key on every call, so each call starts the keystream from
        // its beginning. crypkey is all hex characters, so its default-charset bytes are the same
        // everywhere.
        byte[] my_key = initBox(string.getBytes(), 256);
        int i = 0;
        int j = 0;

        byte temp;
        long t;
        int k;

        // Each step advances i, mixes j with the value at i, swaps the two entries and XORs the
        // input byte with the entry at their unsigned sum mod 256. Running rc4 twice with the same
        // key restores the input, which is how decoding undoes encoding.
        for (int offset = 0; offset < input.length; offset++) {
            i = (i + 1) % my_key.length;
            j = (j + (0xff & my_key[i])) % my_key.length;

            temp = my_key[i];
            my_key[i] = my_key[j];
            my_key[j] = temp;

            t = (toUnsigned(my_key[i]) + toUnsigned(my_key[j])) % my_key.length;

            k = (int) t;

            k = toUnsigned(my_key[k]);

            output[offset] = (byte) (input[offset] ^ k);

        }
        return output;
    }

    /**
     * 转换
     *
     * @param b
     * @return
     */
    public static int toUnsigned(byte b) {
        // Maps a signed byte into 0..255, so -1 becomes 255 and 5 stays 5.
        return (b + 256) % 256;
    }


    /**
     * 进行MD5加密.
     *
     * @param pass
     * @return
     */
    private String md5(String pass) {
        // Digests the default-charset bytes of pass. It returns null only when MD5 is unavailable,
        // and crypt turns that into "" through its catch.
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            /**
             * 使用MD5 进行加密
             */
            byte[] bs = md5.digest(pass.getBytes());
            return toHex(bs);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密long
     *
     * @param l
     * @return
     */
    private String md5Long(long l) {
        return md5(String.valueOf(l));
    }

    /**
     * 转换为16进制字符串(必须为2位不够为2位,要补"0")
     *
     * @param bytes
     * @return
     */
    protected String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        String tmp = "";
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two lowercase hex digits, with a leading 0 added below 0x10, so a
            // 16-byte digest gives the 32 characters that crypt slices.
            tmp = Integer.toHexString(bytes[i] & 0xFF);
            if (tmp.length() == 1) {
                buffer.append("0").append(tmp);
            } else {
                buffer.append(tmp);
            }
        }
        return buffer.toString();
    }

}
