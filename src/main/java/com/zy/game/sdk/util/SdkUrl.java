/*
 * Builds server URLs and signed query strings. genParamsStr sorts the parameters, encodes them and
 * appends an MD5 signature over the unencoded form plus a key, and the static DEBUG flag controls
 * URL logging.
 */
package com.zy.game.sdk.util;

import android.util.Log;

import com.zy.game.sdk.SdkManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Server addresses and signed query strings.
 */
public class SdkUrl {

    /** Set by SdkManager.initSDK from ZySdkSetting.isDEBUG(). */
    public static boolean DEBUG = false;

    /** The server's base address: the server stand-in on this machine. */
    public static String BASE_URL = "http://127.0.0.1:8360/sdk";

    public static String getNewUserUrl(String path) {
        // The path is appended as it is, so it must carry its own leading slash.
        String url = BASE_URL + path;
        if (DEBUG) {
            Log.i(SdkManager.LiuLianTag, "url = " + url);
        }
        return url;
    }

    /**
     * The params sorted by name as URL-encoded "k=v&k=v", plus "&sign=" and the lower-case md5 of
     * the same unencoded string followed by the key. A null value counts as empty.
     */
    public static String genParamsStr(Map<String, String> params, String key) {
        StringBuilder plain = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        try {
            // The TreeMap gives ascending key order. A null map or a null key throws a
            // NullPointerException.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                // Null values become "" in both the signed and the encoded string, so they stay
                // consistent.
                String value = entry.getValue() == null ? "" : entry.getValue();
                if (plain.length() > 0) {
                    plain.append('&');
                    encoded.append('&');
                }
                plain.append(entry.getKey()).append('=').append(value);
                // Only the encoded copy is URL-encoded, and the signature always covers the plain
                // copy.
                encoded.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            // With an empty map the result is just "sign=" followed by the md5 of the key alone.
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            // Example: {b="2", a="x y"} with key "K" gives "a=x+y&b=2&sign=" followed by md5("a=x
            // y&b=2K"). The key is appended with no separator.
            return encoded.append("sign=").append(md5(plain + key)).toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so in practice this wrapper is
            // never reached.
            throw new RuntimeException(e);
        }
    }

    private static String md5(String text) throws UnsupportedEncodingException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask makes the byte non-negative and %02x pads it to two digits, giving 32
                // lower-case hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
