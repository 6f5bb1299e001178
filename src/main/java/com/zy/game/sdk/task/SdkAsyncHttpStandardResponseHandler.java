package com.zy.game.sdk.task;

/**
 * The plain handler: failures are logged unless onFailure is overridden.
 */
public abstract class SdkAsyncHttpStandardResponseHandler extends SdkAsyncHttpResponseHandler {
}
