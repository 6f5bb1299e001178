package com.zy.game.sdk.task;

import android.app.Activity;

import com.zy.game.sdk.util.Utils;

import java.util.Map;

/**
 * Handler for a request whose caller opened Utils.showProgress: closes the progress when done and
 * tells the user when the request got no answer.
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpResponseHandler {

    // Private so it does not shadow the caller's own "activity" inside anonymous subclasses.
    private final Activity activity;

    public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody,
            Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        Utils.getInstance().toast(activity, "网络请求失败，请重试");
    }

    @Override
    public void onFinish() {
        Utils.getInstance().dissmissProgress();
    }
}
