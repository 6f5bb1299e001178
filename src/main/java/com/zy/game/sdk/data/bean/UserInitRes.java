/*
 * Result of the init request. Status and msg come from BaseRes, and the game configuration fields
 * are filled by JsonDataParser only when the status is success. Of these, forgotPwdUrl,
 * loginFbTips, bulletinUrl and sdkTitle are later copied into InitDataContainer.
 */
package com.zy.game.sdk.data.bean;

/**
 * 初始化请求返回信息
 *
 */
public class UserInitRes extends BaseRes {
	/** 游戏名 */
	private String gameName;
	/** 登录方式 */
	private int loginMode;
	/** 浮点按钮显示模式 */
	private int floatingMode;
	/** 竖屏引导图地址 */
	private String splashP;
	/** 横屏引导图地址 */
	private String splashH;

	/**
	 * This field and the three after it are the ones InitDataContainer.initData copies.
	 */
	private String forgotPwdUrl;

	private String loginFbTips;

	private String bulletinUrl;

	private String sdkTitle;

	/**
	 * Only status and msg are set here. On a failed response the remaining fields stay null or 0,
	 * because the parser skips them.
	 */
	public UserInitRes(int status, String msg) {
		super(status, msg);
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getLoginMode() {
		return loginMode;
	}

	public void setLoginMode(int loginMode) {
		// JsonDataParser supplies 1 when the response omits the key, and floatingMode gets the
		// same fallback.
		this.loginMode = loginMode;
	}

	public int getFloatingMode() {
		return floatingMode;
	}

	public void setFloatingMode(int floatingMode) {
		this.floatingMode = floatingMode;
	}

	public String getSplash_p() {
		return splashP;
	}

	/**
	 * The underscore in the accessor names matches the JSON keys splash_p and splash_h, while the
	 * fields themselves are named splashP and splashH.
	 */
	public void setSplash_p(String splash_p) {
		this.splashP = splash_p;
	}

	public String getSplash_h() {
		return splashH;
	}

	public void setSplash_h(String splash_h) {
		this.splashH = splash_h;
	}

	public String getForgotPwdUrl() {
		return forgotPwdUrl;
	}

	public void setForgotPwdUrl(String forgotPwdUrl) {
		this.forgotPwdUrl = forgotPwdUrl;
	}

	public String getLoginFbTips() {
		return loginFbTips;
	}
	public void setLoginFbTips(String loginFbTips) {
		this.loginFbTips = loginFbTips;
	}

	public String getBulletinUrl() {
		return bulletinUrl;
	}

	public void setBulletinUrl(String bulletinUrl) {
		this.bulletinUrl = bulletinUrl;
	}

	public String getSdkTitle() {
		return sdkTitle;
	}

	public void setSdkTitle(String sdkTitle) {
		this.sdkTitle = sdkTitle;
	}

}
