/*
 * Keeps the portrait and landscape splash image URLs and a one-time flag for the Xiaomi
 * notification tip in their own preferences file. Each call builds a new wrapper over the same
 * file.
 */
package com.zy.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 闪屏图地址（竖屏/横屏）和小米通知提示是否已显示。
 */
public class UtilSharedPreferences {

	/**
	 * This file is separate from the one UserCookies uses, so clearing the user there does not
	 * touch these values.
	 */
	private static final String PREFS_NAME = "zy_sdk_settings";
	private static final String KEY_SPLASH_PORTRAIT = "splashPicUrlPortrait";
	private static final String KEY_SPLASH_LANDSCAPE = "splashPicUrlLandscape";
	private static final String KEY_XIAOMI_NOTIFY = "xiaomiNotify";

	private SharedPreferences sp;

	private UtilSharedPreferences(Context context) {
		this.sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static UtilSharedPreferences getInstance(Context context) {
		// SharedPreferences 由系统缓存，这里不再另存单例
		return new UtilSharedPreferences(context.getApplicationContext());
	}

	public String getSplashPicUrl(boolean portrait) {
		// The flag picks one of two keys. Returns "" for an orientation whose URL was never saved.
		return sp.getString(portrait ? KEY_SPLASH_PORTRAIT : KEY_SPLASH_LANDSCAPE, "");
	}

	public void setSplashPicUrl(boolean portrait, String url) {
		// Written with commit, so the URL is stored when the method returns.
		sp.edit().putString(portrait ? KEY_SPLASH_PORTRAIT : KEY_SPLASH_LANDSCAPE, url).commit();
	}

	/**
	 * 小米通知提示已经显示过返回 true
	 */
	public boolean getXiaomiNotify() {
		return sp.getBoolean(KEY_XIAOMI_NOTIFY, false);
	}

	public void saveXiaomiNotify(Context context) {
		// This only ever writes true, and nothing in this class sets the flag back to false.
		sp.edit().putBoolean(KEY_XIAOMI_NOTIFY, true).commit();
	}
}
