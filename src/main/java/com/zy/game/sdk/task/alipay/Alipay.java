/*
 * Starts an Alipay payment by building the order string, signing it with the merchant key and
 * URL-encoding the signature. It then runs the blocking payment call on a new thread and posts the
 * result back to the UI thread. Success and failure both reach the caller's listener, with code 1
 * only for status 9000.
 */
package com.zy.game.sdk.task.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zy.game.sdk.data.LoginDataContainer;
import com.zy.game.sdk.task.PayPlatformCallBackListener;
import com.zy.game.sdk.view.pay.PayWebView;

import java.net.URLEncoder;

/**
 * 支付宝支付：拼订单、签名，在子线程调起支付SDK，主线程回调结果
 *
 */
public class Alipay {

	// 商户私钥（PKCS8），占位符
	private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE";

	/**
	 * Used both to build PayTask and to post the result with runOnUiThread.
	 */
	private Activity activity;

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * type 1 充值平台币 (productName, money, orderId)；type 2 游戏支付 (appid, outTradeNo, totalAmount)
	 */
	public void doAlipay(String a, String b, String c, int type, final PayPlatformCallBackListener listener) {
		String orderInfo;
		// The meaning of a, b and c depends on type, and any type other than PAY_COIN takes the
		// game branch.
		if (type == PayWebView.PAY_COIN) {
			orderInfo = "out_trade_no=\"" + c + "\"&subject=\"" + a + "\"&total_fee=\"" + b + "\""
					+ "&notify_url=\"" + LoginDataContainer.getInstance().getAliPayCoinNotifyUrl() + "\"";
		} else {
			orderInfo = "app_id=\"" + a + "\"&out_trade_no=\"" + b + "\"&total_fee=\"" + c + "\""
					+ "&notify_url=\"" + LoginDataContainer.getInstance().getAliPayNotifyUrl() + "\"";
		}
		// The fixed fields are appended after either branch, and the signature is computed over
		// the string exactly as built, so the field order is part of what gets signed.
		orderInfo += "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";

		// The key passed here is the RSA_PRIVATE constant defined above.
		String sign = AlipaySignUtils.sign(orderInfo, RSA_PRIVATE);
		try {
			// A null signature becomes an empty string. URL-encoding keeps characters such as '+',
			// '/' and '=' from being changed inside the parameter string.
			sign = URLEncoder.encode(sign == null ? "" : sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment UI returns, which is why it runs on this
				// new thread and not on the UI thread.
				final String result = new PayTask(activity).pay(payInfo, true);
				final String resultStatus = getValue(result, "resultStatus");
				final String memo = getValue(result, "memo");
				// The listener always runs on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only "9000" counts as success and passes the raw result. Otherwise the
						// memo is passed, or the status when the memo is empty, and a null result
						// passes null.
						if ("9000".equals(resultStatus)) {
							listener.callBack(1, result);
						} else {
							listener.callBack(0, TextUtils.isEmpty(memo) ? resultStatus : memo);
						}
					}
				});
			}
		}).start();
	}

	// 取 key={value} 中的 value
	private static String getValue(String content, String key) {
		if (content == null) {
			return null;
		}
		// Example: for content "a={x};b={y}" and key "b", start is 6 + 1 + 2 = 9, end is 10, and
		// the result is "y". Without a closing brace the result runs to the end of the string.
		int start = content.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = content.indexOf("}", start);
		return end < 0 ? content.substring(start) : content.substring(start, end);
	}
}
