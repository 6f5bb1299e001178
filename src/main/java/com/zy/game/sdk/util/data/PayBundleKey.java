package com.zy.game.sdk.util.data;

/**
 * 支付主界面使用的参数key值
 *
 */
public class PayBundleKey {
	//支付金额
	public static final String KEY_MONEY = "KEY_MONEY";
	//计费点名称
	public static final String KEY_PRDUCTNAME = "KEY_PRDUCTNAME";
	//透传信息
	public static final String KEY_EXTINFO = "KEY_EXTINFO";
	//支付服务器id
	public static final String KEY_SERVERID = "KEY_SERVERID";
	//支付人物id
	public static final String KEY_ROLEID = "KEY_ROLEID";
	//支付人物名称
	public static final String KEY_ROLENAME = "KEY_ROLENAME";
}
