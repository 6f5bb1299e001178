/*
 * Sends one form POST per attempt over HttpURLConnection and turns the outcome into a Response or
 * a NetworkException subtype. Timeouts come from the request's RetryPolicy. On
 * SocketTimeoutException a ConnectionError goes to policy.retry, which either throws it, ending
 * the loop, or lets the next pass run with the policy's current timeout. Unknown hosts and refused
 * connections become NoConnectionError, a bad URL a plain NetworkException, and any other
 * IOException a ConnectionError. The connection is disconnected after every attempt.
 */
package com.zy.game.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transport over HttpURLConnection. Any HTTP answer (also 4xx/5xx) is returned as a Response; a
 * timeout is retried while the request's retry policy allows.
 */
public class HurlTransport implements Transport {

    @Override
    public Response perform(Request<?> request) throws NetworkException {
        RetryPolicy policy = request.getRetryPolicy();
        // Only the timeout catch lets the loop repeat; every other path returns or throws.
        while (true) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                // The same value serves as connect and read timeout and is read again on each
                // attempt, so a policy that lengthens it applies on the retry.
                connection.setConnectTimeout(policy.getCurrentTimeout());
                connection.setReadTimeout(policy.getCurrentTimeout());
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                // The body is written and closed before getResponseCode, which is what sends the
                // request and waits for the answer.
                OutputStream out = connection.getOutputStream();
                out.write(request.getBody());
                out.close();

                int statusCode = connection.getResponseCode();
                // getResponseCode gives -1 when the reply is not valid HTTP.
                if (statusCode == -1) {
                    throw new IOException("No valid HTTP response");
                }
                // For status 400 and above getInputStream throws, so the error stream is read; it
                // can be null, and readAll then returns an empty array.
                InputStream in = statusCode >= 400 ? connection.getErrorStream()
                        : connection.getInputStream();
                byte[] data = readAll(in);
                Map<String, String> headers = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // HttpURLConnection lists the status line under a null key; it is skipped so
                    // only real headers remain.
                    if (header.getKey() != null) {
                        StringBuilder value = new StringBuilder();
                        for (String v : header.getValue()) {
                            // Repeated headers are joined, e.g. two values "a=1" and "b=2" become
                            // "a=1, b=2".
                            value.append(value.length() > 0 ? ", " : "").append(v);
                        }
                        headers.put(header.getKey(), value.toString());
                    }
                }
                return new Response(statusCode, data, headers);
            } catch (SocketTimeoutException e) {
                // Throws when no attempt remains; otherwise loop with the longer timeout.
                policy.retry(new ConnectionError(e));
            } catch (UnknownHostException e) {
                throw new NoConnectionError(e);
            } catch (ConnectException e) {
                throw new NoConnectionError(e);
            } catch (MalformedURLException e) {
                throw new NetworkException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                // Catches only IOExceptions not matched above; its subclasses must stay listed
                // before it or Java rejects them as unreachable.
                throw new ConnectionError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Reads the stream to its end and always closes it; a null stream yields an empty array, never
     * null.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
