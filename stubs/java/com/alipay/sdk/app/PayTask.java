// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask): it pays nothing, it only answers from the order it is sent.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	// 只有测试自己的调用可以设为已支付，默认未支付
	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * 阻塞调用，须在子线程执行
	 */
	public String pay(String orderInfo, boolean showLoading) {
		String outTradeNo = getValue(orderInfo, "out_trade_no");
		String totalFee = getValue(orderInfo, "total_fee");
		// Unlike the real PayTask.pay, no Alipay page opens; the outcome rests only on the flag
		// setPaid leaves.
		if (!paid) {
			return "resultStatus={6001};memo={用户取消支付 out_trade_no=" + outTradeNo + " total_fee=" + totalFee + "};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	// 取 key="value" 中的 value
	private static String getValue(String orderInfo, String key) {
		if (orderInfo == null) {
			return null;
		}
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith(key + "=")) {
				String value = pair.substring(key.length() + 1);
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}
}
