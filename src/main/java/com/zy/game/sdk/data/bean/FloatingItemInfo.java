/*
 * One entry of the floating user-center menu. LoginDataContainer fills one instance from each map
 * in the login response's floatingItems list, and the entries are read back as a list through
 * getFloatingItemList.
 */
package com.zy.game.sdk.data.bean;

/**
 * 用户中心界面功能菜单
 *
 */
public class FloatingItemInfo {

	/** 标题 */
	private String name;
	/** 图标URI */
	private String icon;
	/** 菜单打开URL */
	private String linkUrl;
	/** 是否有新消息 */
	private boolean hasNewMsg;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String url) {
		this.linkUrl = url;
	}

	public boolean isHasNewMsg() {
		return hasNewMsg;
	}

	/**
	 * Set from the newMsg value with Boolean.parseBoolean, so any text other than "true" in some
	 * letter case leaves it false.
	 */
	public void setHasNewMsg(boolean hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}

}
