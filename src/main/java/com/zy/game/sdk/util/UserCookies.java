/*
 * Saves and reads the logged-in user in SharedPreferences: the login flag, the account, the
 * already encrypted password and two login options. It also keeps per-type "do not show again"
 * flags for tip dialogs. Every write uses commit, so the data is on disk when the method returns.
 */
package com.zy.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户（账号、加密后的密码）和提示框“不再提示”的设置，存在 SharedPreferences。
 */
public class UserCookies {

	/**
	 * This file is separate from the one UtilSharedPreferences uses.
	 */
	private static final String PREFS_NAME = "zy_user_cookies";
	private static final String KEY_LOGIN = "isLogin";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PWD = "pwd";
	private static final String KEY_NEED_BIND_PHONE = "needBindPhone";
	private static final String KEY_AUTO_LOGIN = "autoLogin";
	/**
	 * Prefix of the tip key: type 3 is stored as "notShowTipsDialog_3".
	 */
	private static final String KEY_NOT_SHOW_TIPS = "notShowTipsDialog_";

	private SharedPreferences sp;

	private UserCookies(Context context) {
		this.sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A new wrapper is made on each call. The application context keeps an activity from being
	 * held.
	 */
	public static UserCookies getInstance(Context context) {
		// SharedPreferences 由系统缓存，这里不再另存单例
		return new UserCookies(context.getApplicationContext());
	}

	public void saveUserInfo(String account, String encPwd, boolean needBindPhone, boolean autoLogin) {
		// All five values go into one editor, so they are written together or not at all.
		sp.edit().putBoolean(KEY_LOGIN, true)
				.putString(KEY_ACCOUNT, account)
				.putString(KEY_PWD, encPwd)
				.putBoolean(KEY_NEED_BIND_PHONE, needBindPhone)
				.putBoolean(KEY_AUTO_LOGIN, autoLogin)
				.commit();
	}

	public boolean isLogin() {
		// Returns false when nothing is saved or after clearUserInfo.
		return sp.getBoolean(KEY_LOGIN, false);
	}

	public String getAccount() {
		// Returns "" when no account is saved.
		return sp.getString(KEY_ACCOUNT, "");
	}

	public String getPwd() {
		return sp.getString(KEY_PWD, "");
	}

	public void pwdChange(String encPwd) {
		// Only the password changes, and the account and flags stay as they are.
		sp.edit().putString(KEY_PWD, encPwd).commit();
	}

	/**
	 * 清除登录用户，“不再提示”的设置保留
	 */
	public void clearUserInfo() {
		// Only the login keys are removed, and every key built from KEY_NOT_SHOW_TIPS stays.
		sp.edit().remove(KEY_LOGIN)
				.remove(KEY_ACCOUNT)
				.remove(KEY_PWD)
				.remove(KEY_NEED_BIND_PHONE)
				.remove(KEY_AUTO_LOGIN)
				.commit();
	}

	public boolean isNotShowTipsDialog(int type) {
		// Returns false for any type that was never set.
		return sp.getBoolean(KEY_NOT_SHOW_TIPS + type, false);
	}

	public void setNotShowTipsDialog(int type, boolean notShow) {
		sp.edit().putBoolean(KEY_NOT_SHOW_TIPS + type, notShow).commit();
	}
}
