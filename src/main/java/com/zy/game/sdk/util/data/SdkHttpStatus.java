package com.zy.game.sdk.util.data;

/**
 * HTTP请求状态
 *
 */
public class SdkHttpStatus {

	//请求并开始
	public static final int HTTP_BEGIN = 2130968577;
	//请求并成功
	public static final int HTTP_SUCC = 2130771990;
	//请求中
	public static final int HTTP_DOING = 2130968581;
	//成功
	public static final int SUCC = 2130771975;
	//失败
	public static final int FAIL = 2130771976;
}
