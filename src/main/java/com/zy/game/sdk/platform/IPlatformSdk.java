/*
 * The contract a channel SDK implementation fulfils: it gives a name, takes a logout listener, and
 * handles game role reporting, the floating view and exit. It also supplies its lifecycle receiver
 * through getLifecycle.
 */
package com.zy.game.sdk.platform;

import android.app.Activity;

import com.zy.game.sdk.SDKCallBackListener;
import com.zy.game.sdk.ZySdkSetting;
import com.zy.game.sdk.data.bean.GameRoleInfo;

/**
 * 渠道SDK接入接口，由渠道提供实现，AutoSdkPlugin 按类名加载
 *
 */
public interface IPlatformSdk {

	String getPlatformName();

	void setOnLogoutListener(SDKCallBackListener listener);

	/**
	 * Receives the activity and the ZySdkSetting at the moment the SDK reports that initialization
	 * is finished.
	 */
	void onLiuLianInitComplete(Activity activity, ZySdkSetting setting);

	void commitGameRole(GameRoleInfo gameRoleInfo, SDKCallBackListener listener);

	void showFloatView(Activity activity);

	void closeFloatView(Activity activity);

	void exitGame(Activity activity, SDKCallBackListener listener);

	/**
	 * Returns the object that receives the host activity's lifecycle calls listed in
	 * IPlatformLifecycle.
	 */
	IPlatformLifecycle getLifecycle();
}
