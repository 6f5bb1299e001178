/*
 * Runs a form POST through HurlTransport on a new thread for each call and posts the outcome to
 * the main looper. There the handler gets onSuccess with status, headers and body, or onFailure
 * with the exception, and then onFinish in both cases. Any HTTP status, 4xx and 5xx included,
 * counts as success, because the transport returns every answer as a Response.
 */
package com.zy.game.common;

import android.os.Handler;
import android.os.Looper;

import com.zy.game.common.net.HurlTransport;
import com.zy.game.common.net.Request;
import com.zy.game.common.net.Response;
import com.zy.game.sdk.task.SdkAsyncHttpResponseHandler;

import java.util.Map;

/**
 * Form POST on a worker thread; the handler's callbacks run on the main thread.
 */
public class TwitterRestClient {

    public static void post(final String url, final Map<String, String> params,
            final SdkAsyncHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                Throwable error = null;
                try {
                    // Only Exceptions are caught; NetworkException from the transport and any
                    // runtime failure both become the error handed to onFailure.
                    response = new HurlTransport().perform(new Request<Object>(url, params));
                } catch (Exception e) {
                    error = e;
                }
                deliver(handler, response, error);
            }
        }, "TwitterRestClient").start();
    }

    private static void deliver(final SdkAsyncHttpResponseHandler handler,
            final Response response, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error == null) {
                        handler.onSuccess(response.statusCode, response.headers, response.data);
                    } else {
                        // No Response exists on failure, so status 0 and null headers and body are
                        // passed alongside the exception.
                        handler.onFailure(0, null, null, error);
                    }
                } finally {
                    // finally makes onFinish run even when onSuccess or onFailure throws.
                    handler.onFinish();
                }
            }
        });
    }
}
