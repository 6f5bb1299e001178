/*
 * A form POST to one url: the url, the form params and a DefaultRetryPolicy of its own.
 * HurlTransport reads the url and the policy and writes getBody as the POST body.
 */
package com.zy.game.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A form POST to one url, with its retry policy.
 */
public class Request<T> {

    private final String url;

    private final Map<String, String> params;

    /**
     * Made per Request, so retry counts and timeouts are never shared between requests.
     */
    private final RetryPolicy retryPolicy = new DefaultRetryPolicy();

    public Request(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * The params as an application/x-www-form-urlencoded body in UTF-8. A null value is sent empty.
     */
    public byte[] getBody() {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // E.g. a="1 2" and b=null give "a=1+2&b="; pairs follow the map's iteration
                    // order, and URLEncoder turns a space into '+'.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
                return body.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this wrapping is never expected to run.
                throw new RuntimeException(e);
            }
        }
        // Null params give an empty body, not an exception.
        return new byte[0];
    }
}
