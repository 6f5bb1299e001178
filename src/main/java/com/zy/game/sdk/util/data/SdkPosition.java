/*
 * Holds the Intent extra keys and position values that tell SDKActivity which screen to open;
 * changeAccount in CommonWebView sends them.
 */
package com.zy.game.sdk.util.data;

/**
 * SDK activity跳转位置
 *
 */
public class SdkPosition {
	
	//SDKActivity.java使用
	public static final String KEY_POSITION = "KEY_POSITION";
	public static final String KEY_IS_NOT_AUTO_LOGIN = "KEY_IS_NOT_AUTO_LOGIN";
	
	//到登陆界面
	public static final int POSITION_LOGIN = 1;
	
	//到支付主界面
	public static final int POSITION_PAY_GAME_MAIN = 2;
	
	//到公用的WebView界面
	public static final int POSITION_COMMON_WEBVIEW = 4;
}
