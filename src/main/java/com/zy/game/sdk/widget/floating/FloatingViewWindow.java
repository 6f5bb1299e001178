/*
 * Keeps one floating view and its window layout parameters, built once in the constructor, and
 * adds that view to or removes it from the window manager on request. The added flag pairs the
 * show and hide calls, so repeated calls only log. The view is pinned to the top-left at x 0, with
 * y set to half the screen height in portrait or half the width otherwise.
 */
package com.zy.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.zy.game.common.util.UtilDPI;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.util.Utils;

/**
 * 悬浮窗口
 * 
 */
public class FloatingViewWindow {

	private Activity activity;
	
	private WindowManager windowManager;
	private FloatingView floatingView;
	
	private boolean added;
	
	private LayoutParams layoutParams;
	
	public FloatingViewWindow(Activity activity){
		this.activity = activity;
		// The window manager comes from the application context rather than from the activity
		// itself.
		this.windowManager = (WindowManager) this.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		initFloatingView();
	}
	
	private void initFloatingView(){
		this.layoutParams = new LayoutParams();
		this.layoutParams.type = LayoutParams.TYPE_PHONE; 
		// The view never takes key focus, so key input stays with the game, and touches outside it
		// pass to the windows behind.
		this.layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		this.layoutParams.width = LayoutParams.WRAP_CONTENT;
		this.layoutParams.height = LayoutParams.WRAP_CONTENT;
		this.layoutParams.x = 0;
		// Example: a portrait screen height of 1920 gives y 960, while in landscape the screen
		// width is halved instead.
		if (Utils.getInstance().getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
			this.layoutParams.y = UtilDPI.getScreenHeight(activity) / 2;
		} else {
			this.layoutParams.y = UtilDPI.getScreenWidth(activity) / 2;
		}
		// The view receives the same params object that addView later uses.
		this.floatingView = new FloatingView(activity, layoutParams);
	}
	
	/**
	 * 刷新悬浮按钮上的数据
	 */
	public void refItemsData(){
		if(null != this.floatingView){
			this.floatingView.refItemsData();
		}
	}
	
	/**
	 * 显示悬浮窗按钮
	 */
	public void showFloatingView(){
		if (this.added) {
			Log.i(SdkManager.LiuLianTag, "悬浮框调用异常:悬浮框显示中");
			return;
		}
		// The flag, set once the add succeeds, refuses a second addView of the same view, which
		// WindowManager rejects.
		windowManager.addView(floatingView, layoutParams);// 添加悬浮按钮的相关信息
		this.added = true;
		Log.i(SdkManager.LiuLianTag, "游戏SDK悬浮框添加成功");
	}
	
	/**
	 * 隐藏悬浮窗按钮
	 */
	public void hideFloatingView(){
		if (this.added) {
			this.added = false;
			windowManager.removeView(floatingView);//删除悬浮按钮的相关信息
			Log.i(SdkManager.LiuLianTag, "悬浮框隐藏成功");
		} else {
			Log.i(SdkManager.LiuLianTag, "悬浮框隐藏失败（当前没有显示）");
		}
	}
	
}
