package com.zy.game.sdk.widget.listener;

/**
 * 登录窗口界面实现返回键监听的接口
 * 
 */
public interface LoginDialogBackListener {
	/**
	 * 是否可以退出当前窗口
	 */
	public boolean isBackView();
}
