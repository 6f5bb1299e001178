/*
 * Base callbacks for a request: subclasses must handle onSuccess, while onFailure logs by default
 * and onFinish does nothing.
 */
package com.zy.game.sdk.task;

import android.util.Log;

import com.zy.game.sdk.SdkManager;

import java.util.Map;

/**
 * Callbacks of TwitterRestClient.post, called on the main thread: onSuccess for any HTTP answer
 * (also non-200), onFailure when there was none, then onFinish.
 */
public abstract class SdkAsyncHttpResponseHandler {

    /**
     * statusCode may be any HTTP status here, so a subclass has to check for 200 itself.
     */
    public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody);

    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody,
            Throwable error) {
        // The throwable is passed to Log.w, so its stack trace is logged. A subclass overrides
        // this method to react to the failure.
        Log.w(SdkManager.LiuLianTag, "request failed, statusCode = " + statusCode, error);
    }

    /** Called last, after onSuccess or onFailure. Nothing to do by default. */
    public void onFinish() {
    }
}
