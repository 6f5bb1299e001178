/*
 * Receives the outcome of a third-party payment as a code and a message.
 */
package com.zy.game.sdk.task;

/**
 * 第三方支付结果回调，code 1 为支付成功
 *
 */
public interface PayPlatformCallBackListener {

	void callBack(int code, String msg);
}
