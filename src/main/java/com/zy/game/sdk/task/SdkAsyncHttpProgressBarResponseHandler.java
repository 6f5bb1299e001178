/*
 * Response handler for requests that run under the shared progress dialog from Utils, closing that
 * dialog once the request is done.
 */
package com.zy.game.sdk.task;

import android.app.Activity;

import com.zy.game.sdk.util.Utils;

/**
 * Handler for a request whose caller opened Utils.showProgress: closes the progress when done.
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpResponseHandler {

    public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
    }

    @Override
    public void onFinish() {
        // This closes whatever progress dialog Utils currently holds, because Utils keeps only
        // one.
        Utils.getInstance().dismissProgress();
    }
}
