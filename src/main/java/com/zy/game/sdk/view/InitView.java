/*
 * Shows the SDK splash screen and runs SDK initialization against the server. The constructor
 * inflates the splash layout, then checks appid, appkey and channel; the first empty one reports
 * code 103 to the init listener and stops. Otherwise an init request is posted. A successful reply
 * stores the floating mode, the splash image URLs and all returned data, then either closes at
 * once or first shows the XiaomiNotifyView dialog, whose close button calls close. close dismisses
 * the splash after a delay and reports 101, while every failure sets initFailed for isInitFail.
 */
package com.zy.game.sdk.view;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zy.game.common.TwitterRestClient;
import com.zy.game.common.net.image.ImageLoader;
import com.zy.game.common.util.UtilDPI;
import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.ZyOrientation;
import com.zy.game.sdk.ZySdkSetting;
import com.zy.game.sdk.data.InitDataContainer;
import com.zy.game.sdk.data.JsonDataParser;
import com.zy.game.sdk.data.bean.UserInitRes;
import com.zy.game.sdk.platform.PlatformInit;
import com.zy.game.sdk.task.NewFetchSdkUrlParams;
import com.zy.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.zy.game.sdk.util.SdkUrl;
import com.zy.game.sdk.util.UtilSharedPreferences;
import com.zy.game.sdk.util.Utils;
import com.zy.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK初始化View
 *
 */
public class InitView {

	private Activity activity;
	private View rootView;
	private SdkDialog splashDialog;
	private WindowManager.LayoutParams mLayoutParams;
	/**
	 * Set only when the notice dialog is shown, so onSuccess skips close; the dialog's close
	 * button then calls close instead.
	 */
	private boolean xiaomiNotifying = false;
	private ZySdkSetting setting;
	private PlatformInit.OnLiuLianInitCompleteListener completeListener;
	/**
	 * Set on every failure path and never reset.
	 */
	private boolean initFailed = false;

	public InitView(Activity activity, SdkDialog splashDialog, ZySdkSetting setting,PlatformInit.OnLiuLianInitCompleteListener completeListener) {
		this.completeListener = completeListener;
		this.activity = activity;
		this.splashDialog = splashDialog;
		this.setting = setting;
		initSplashView();
		// The splash view is built before the checks, so getMainView returns a view even when init
		// stops early.
		checkConfigAndInit();
	}


	private void checkConfigAndInit() {
		if(Utils.getInstance().isEmpty(SdkManager.defaultSDK().getLiulianSdkSetting().getAppid())) {
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "APPID未设置！");
			initFailed = true;
			return;
		}
		
		if(Utils.getInstance().isEmpty(SdkManager.defaultSDK().getLiulianSdkSetting().getAppkey())) {
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "APPKEY未设置！");
			initFailed = true;
			return;
		}
		
		if(Utils.getInstance().isEmpty(SdkManager.getChannel())){
			SdkManager.defaultSDK().getOnInitListener().callBack(103, "CHANNEL未设置！");
			initFailed = true;
			return;
		}
		
		// The request is started from the UI thread; the early config checks above call the init
		// listener on whichever thread built this object.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				requestInit();
			}
		});
	}


	private void initSplashView() {
		rootView = View.inflate(activity, UtilResources.getLayoutId("zy_init_view"), null);
		ImageView logo = (ImageView) rootView.findViewById(UtilResources.getId("zy_init_bg"));
		String url;
		int id;
		// Orientation chooses both the splash URL saved by the previous start and the bundled
		// placeholder drawable shown while that image loads.
		if(setting.getOrientation() == ZyOrientation.PORTRAIT) {
			url = UtilSharedPreferences.getInstance(activity).getSplashPicUrl(true);
			id = UtilResources.getDrawableId("zy_init_logo_p");
		} else {
			url = UtilSharedPreferences.getInstance(activity).getSplashPicUrl(false);
			id = UtilResources.getDrawableId("zy_init_logo_h");
		}
		ImageLoader.with(activity).load(url).placeholder(id).into(logo);
	}

	public View getMainView() {
		return rootView;
	}
	
	
	//请求项目设置数据
	private void requestInit() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelCode", SdkManager.getChannel());
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/init"), new NewFetchSdkUrlParams(activity).fetchParams(params), new SdkAsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Map<String, String> headers,
					byte[] errorResponse, Throwable e) {
				// errorInfo stays empty when no throwable is given. With one, it adds " _ " and
				// the message, so status 0 with message timeout ends the toast with "0 _ timeout".
				String errorInfo = "";
				if(null != e) {
					errorInfo += " _ "+e.getMessage();
				}
				Toast.makeText(activity, "游戏SDK初始化失败失败 statusCode(1) = "+statusCode+errorInfo, Toast.LENGTH_LONG).show();
				initFailed = true;
				SdkManager.defaultSDK().getOnInitListener().callBack(103, "游戏SDK初始化失败");
			}
			
			@Override
			public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
				// The SDK setting is checked first because the floating status is written into it
				// below.
				if(null == SdkManager.defaultSDK().getLiulianSdkSetting()) {
					initFailed = true;
					Toast.makeText(activity, "游戏SDK初始化失败失败 ZySdkSetting is null", Toast.LENGTH_LONG).show();
					return;
				}
				if(statusCode == 200) {
					UserInitRes res = JsonDataParser.userInitInfoParser(new String(responseBody));
					if(res == null) {
						initFailed = true;
						Toast.makeText(activity, "游戏SDK初始化失败失败 userInitRes is null", Toast.LENGTH_LONG).show();
						SdkManager.defaultSDK().getOnInitListener().callBack(103, "userInitRes is null");
						return;
					}
					if(!res.isSuccess()) {
						initFailed = true;
						Toast.makeText(activity, "游戏SDK初始化失败失败 isSuccess = false", Toast.LENGTH_LONG).show();
						SdkManager.defaultSDK().getOnInitListener().callBack(103, res.getMsg());
						return;
					}
					
					// Only mode 2 is stored as 2; every other value, unknown ones included,
					// becomes 1.
					if(res.getFloatingMode() == 2) {
						SdkManager.defaultSDK().getLiulianSdkSetting().setLockFloatingCannelStatus(2);
					} else {
						SdkManager.defaultSDK().getLiulianSdkSetting().setLockFloatingCannelStatus(1);
						
					}
					
					String splashPortrait = res.getSplash_p();
					// An empty splash URL is saved as an empty string, so the next start's
					// initSplashView does not reuse the old image.
					if(!TextUtils.isEmpty(splashPortrait)) {
						UtilSharedPreferences.getInstance(activity).setSplashPicUrl(true,splashPortrait);
						//预下载图片并缓存
						ImageLoader.with(activity).load(splashPortrait).preload();
					} else {
						UtilSharedPreferences.getInstance(activity).setSplashPicUrl(true,"");
					}
					String splashLandscape = res.getSplash_h();
					if(!TextUtils.isEmpty(splashLandscape)) {
						UtilSharedPreferences.getInstance(activity).setSplashPicUrl(false,splashLandscape);
						//预下载图片并缓存
						ImageLoader.with(activity).load(splashLandscape).preload();
					} else {
						UtilSharedPreferences.getInstance(activity).setSplashPicUrl(false,"");
					}
					
					//存储初始化返回的所有参数
					InitDataContainer.getInstance().initData(res);
					
					//小米设备首次显示通知提示
					if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
						// The notice is shown only once, because showXiaomiNotify saves the flag
						// that is read here.
						if(!UtilSharedPreferences.getInstance(activity).getXiaomiNotify()) {
							xiaomiNotifying = true;
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showXiaomiNotify();
								}
							});
						} 
					}
					
					// Without the notice, close runs straight away.
					if(!xiaomiNotifying) {
						close();
					}
				} else {
					initFailed = true;
					Toast.makeText(activity, "游戏SDK初始化失败失败 statusCode(2) = "+statusCode, Toast.LENGTH_LONG).show();
					SdkManager.defaultSDK().getOnInitListener().callBack(103, "游戏SDK初始化失败");
				}
			}
		});
	}
	
	
	
	private void showXiaomiNotify() {
		SdkDialog xiaomiDialog = new SdkDialog(activity, UtilResources.getStyleId("zy_dialog_login"));
		XiaomiNotifyView xiaomiNotifyView = new XiaomiNotifyView(activity, xiaomiDialog, this);
		xiaomiDialog.setContentView(xiaomiNotifyView.getMainView());
		xiaomiDialog.setCanceledOnTouchOutside(false);
		xiaomiDialog.show();
		// The width is set on the window attributes after show, converting 440 through UtilDPI.
		mLayoutParams = xiaomiDialog.getWindow().getAttributes();
		mLayoutParams.width = UtilDPI.getInt(activity, 440);
		xiaomiDialog.getWindow().setAttributes(mLayoutParams);
		UtilSharedPreferences.getInstance(activity).saveXiaomiNotify(activity);
	}

	public void close() {
		// 延时关闭加载界面并回调初始化完成
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				splashDialog.dismiss();
				if(null != completeListener) {
					completeListener.onLiuLianInitComplete();
				}
				SdkManager.defaultSDK().getOnInitListener().callBack(101, "游戏SDK初始化成功");
			}
		}, 2000);

	}
	
	
	/**
	 * False is also returned while the request is still pending, so false does not mean init
	 * succeeded.
	 */
	public boolean isInitFail() {
		return initFailed;
	}
}
