/*
 * Shared helpers for form input and UI feedback: network and device id lookups delegated to
 * NetworkUtil, a single progress dialog, toasts and checks on input format. Each format check
 * toasts its own message and returns false when the input is empty or does not match.
 */
package com.zy.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zy.game.common.util.NetworkUtil;
import com.zy.game.sdk.widget.WaitingDialog;

public class Utils {

	/**
	 * Created lazily under a synchronized getter, and there is one instance per process.
	 */
	private static Utils instance;

	/**
	 * Only one progress dialog exists at a time, and showProgress and dismissProgress both replace
	 * or clear this field.
	 */
	private WaitingDialog waitingDialog;

	public static synchronized Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	/**
	 * 没有网络时会提示
	 */
	public boolean checkNet(Context context) {
		return NetworkUtil.getInstance().checkNetwork(context);
	}

	/**
	 * null 或空串返回 true
	 */
	public boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public String getDeviceId(Context context) {
		return NetworkUtil.getInstance().getDeviceId(context);
	}

	public void showProgress(Activity activity, String msg) {
		// Any earlier dialog is closed first, so two calls in a row do not leave one on screen.
		dismissProgress();
		waitingDialog = new WaitingDialog(activity);
		waitingDialog.setText(msg);
		waitingDialog.show();
	}

	public void dismissProgress() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a dialog that was already dismissed is
		// not kept.
		waitingDialog = null;
	}

	public void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public boolean formatPhone(Context context, String phone) {
		// The whole string must match: "12345678901" passes, "02345678901" fails and a 10-digit
		// number fails.
		return check(context, phone, "1\\d{10}", "请输入手机号", "手机号格式不正确");
	}

	/**
	 * 验证码：4 到 6 位数字
	 */
	public boolean formatPhoneCode(Context context, String code) {
		// "1234" and "123456" pass, while "123" and "1234567" fail.
		return check(context, code, "\\d{4,6}", "请输入验证码", "验证码为4到6位数字");
	}

	/**
	 * 密码：6 到 20 个字符
	 */
	public boolean formatPhonePassword(Context context, String password) {
		// Any characters except line breaks are allowed, counted as UTF-16 units, so 5 characters
		// fail and 6 pass.
		return check(context, password, ".{6,20}", "请输入密码", "密码长度为6到20位");
	}

	/**
	 * 账号：4 到 20 位字母、数字或下划线
	 */
	public boolean formatUser(Context context, String user) {
		// In Java, \w without flags means [a-zA-Z_0-9], so Chinese characters and '-' fail.
		return check(context, user, "\\w{4,20}", "请输入账号", "账号为4到20位字母、数字或下划线");
	}

	/**
	 * 账号密码与手机注册密码同一规则
	 */
	public boolean formatPass(Context context, String password) {
		return formatPhonePassword(context, password);
	}

	public int getScreenOrientation(Activity activity) {
		// Returns a Configuration ORIENTATION_ constant.
		return activity.getResources().getConfiguration().orientation;
	}

	private boolean check(Context context, String str, String regex, String emptyMsg, String wrongMsg) {
		// The empty check runs first, so empty input gets its own message and the regex never sees
		// null.
		if (TextUtils.isEmpty(str)) {
			toast(context, emptyMsg);
			return false;
		}
		if (!str.matches(regex)) {
			toast(context, wrongMsg);
			return false;
		}
		return true;
	}
}
