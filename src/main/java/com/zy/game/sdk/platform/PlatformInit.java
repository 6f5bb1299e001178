/*
 * Shows the non-cancelable splash dialog that starts SDK initialization, and hands InitView the
 * dialog, the setting and the completion listener. The activity and setting given to the
 * constructor are the ones this uses.
 */
package com.zy.game.sdk.platform;

import android.app.Activity;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.ZySdkSetting;
import com.zy.game.sdk.view.InitView;
import com.zy.game.sdk.widget.SdkDialog;

/**
 * 显示初始化闪屏，InitView 负责请求初始化并回调
 *
 */
public class PlatformInit {

	private Activity activity;
	private ZySdkSetting setting;

	public interface OnLiuLianInitCompleteListener {
		void onLiuLianInitComplete();
	}

	/**
	 * 渠道SDK的初始化完成回调由 SdkManager 在监听器里调用，这里只显示闪屏
	 */
	public PlatformInit(Activity activity, ZySdkSetting setting, IPlatformSdk platformSdk) {
		this.activity = activity;
		this.setting = setting;
	}

	public void initPlatform(OnLiuLianInitCompleteListener listener) {
		// The style is looked up by name, so UtilResources must already be initialized.
		SdkDialog splashDialog = new SdkDialog(activity, UtilResources.getStyleId("zy_dialog_login"));
		// Not cancelable, so the back key cannot close the splash before InitView is done with it.
		splashDialog.setCancelable(false);
		InitView initView = new InitView(activity, splashDialog, setting, listener);
		// InitView gets both the dialog and the listener, so closing the splash and calling the
		// listener are left to it.
		splashDialog.setContentView(initView.getMainView());
		splashDialog.show();
	}
}
