package com.zy.game.sdk.widget.listener;

/**
 * 滚动条滚动监听接口
 * 
 */
public interface NotifyScrollListener {
	/**
	 * 滚动条结束滚动
	 */
	public void endScroll();
}
