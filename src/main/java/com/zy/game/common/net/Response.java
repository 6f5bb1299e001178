/*
 * Holds one HTTP answer; from HurlTransport, data is empty rather than null when there was no
 * body, and repeated headers arrive joined.
 */
package com.zy.game.common.net;

import java.util.Map;

/**
 * One HTTP answer: status code, body and headers.
 */
public class Response {

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public Response(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
