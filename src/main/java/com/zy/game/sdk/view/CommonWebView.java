/*
 * Hosts a web page inside an SDK activity and bridges it to native SDK actions. The constructor
 * stores the activity and url, then configures the view and loads the page, so settings, clients
 * and the bridge are always in place before the first request. Page script calls methods on the
 * object registered as appAndroidJS. Each of these posts its work to the main looper and acts on
 * the shared activity, the SdkManager singleton or UserCookies. Some answer back by loading a
 * javascript: URL that calls a page function. The back key closes the activity on the home page
 * and otherwise steps back in history.
 */
package com.zy.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.zy.game.common.code.impl.StringCipher;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.ZyOrientation;
import com.zy.game.sdk.activity.SDKActivity;
import com.zy.game.sdk.data.LoginHistoryService;
import com.zy.game.sdk.task.PayPlatformCallBackListener;
import com.zy.game.sdk.task.alipay.Alipay;
import com.zy.game.sdk.util.UserCookies;
import com.zy.game.sdk.util.Utils;
import com.zy.game.sdk.util.data.SdkPosition;
import com.zy.game.sdk.view.pay.PayWebView;
import com.zy.game.sdk.view.web.LiuLianWebChromeClient;
import com.zy.game.sdk.view.web.LiuLianWebViewClient;
import com.zy.game.sdk.view.web.LiuLianWebViewDownLoadListener;

public class CommonWebView extends WebView {

	
	private String url;
	private Activity activity;
	
	private LiuLianWebChromeClient chromeClient;
	/**
	 * Looked up once in the constructor and used only by copyText.
	 */
	private ClipboardManager clipboardManager;
	
	
	/**
	 * The activity must be non-null, because the clipboard service is fetched from it and it is
	 * handed to every web helper during configuration.
	 */
	public CommonWebView(Activity activity,String url) {
		super(activity);
		
		this.activity = activity;
		this.url = url;
		clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		
		loadStartPage();
	}


	/**
	 * 配置并加载url
	 */
	private void loadStartPage() {
		// Configuration has to come before loadUrl, or the first page would load without
		// JavaScript, the clients and the bridge object.
		configureWebView();
		loadUrl(url);
	}


	/**
	 * 设置WebView各项属性
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void configureWebView() {
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		WebSettings settings = getSettings();
		settings.setSaveFormData(false);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		//不使用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//HTML DOM存储API，开启存储API
		settings.setDomStorageEnabled(true);
		// The chrome client is kept in a field because onActivityResult forwards results to it;
		// the other helpers are only attached.
		chromeClient = new LiuLianWebChromeClient(activity);
		setWebChromeClient(chromeClient);
		setWebViewClient(new LiuLianWebViewClient(activity,true,true));
		setDownloadListener(new LiuLianWebViewDownLoadListener(activity));
		setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of the back press is handled, so one press causes one
				// action; true consumes it, and every other key returns false for default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					//如果当前为初始主页则关闭界面，否则WebView后退
					if(getUrl().contains("_6lyx_init_home")) {
						activity.finish();
					} else {
						goBack();
					}
					return true;
				}
				return false;
			}
		});
		requestFocus();
		//清空缓存
		clearCache(true);
		clearHistory();
		clearFormData();
		// The name appAndroidJS is the contract the page script calls into; renaming it breaks
		// every bridge call below.
		addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
	}
	
	
	/**
	 * The hosting activity must call this from its own onActivityResult, or the chrome client
	 * never receives those results.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null != chromeClient) {
			chromeClient.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	//注意内部类内部如果调用了外部类的方法切记执行在UI线程中的话需要用Handler抛出
	class JSInterfaceObj {
		
		/**
		 * Bridge methods are not called on the main thread, so each one posts to the main looper
		 * before touching the activity or the view.
		 */
		@JavascriptInterface
		public void exitWebView() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					if(null != activity) {
						activity.finish();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void userExit() { 
			// In landscape the orientation is requested first. With a logout listener, the stored
			// user info is cleared before the listener gets code 215, so the game reads a
			// logged-out state. The activity finishes either way.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					if(null != activity) {
						if(SdkManager.defaultSDK().getLiulianSdkSetting().getOrientation() == ZyOrientation.LANDSCAPE) {
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						if(null != SdkManager.defaultSDK().getOnLogoutListener()) {
							UserCookies.getInstance(activity).clearUserInfo();
							SdkManager.defaultSDK().getOnLogoutListener().callBack(215, "用户退出");
						}
						activity.finish();
					}
				}
			});
			
		}
		
		@JavascriptInterface
		public void changeAccount() { 
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					if(null != activity) {
						if(SdkManager.defaultSDK().getLiulianSdkSetting().getOrientation() == ZyOrientation.LANDSCAPE) {
							activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
						// A logout listener takes priority. Only when none is set but a login
						// listener is, SDKActivity opens at POSITION_LOGIN with
						// KEY_IS_NOT_AUTO_LOGIN true, so the saved account is not logged in again
						// automatically.
						if(null != SdkManager.defaultSDK().getOnLogoutListener()) {
							UserCookies.getInstance(activity).clearUserInfo();
							SdkManager.defaultSDK().getOnLogoutListener().callBack(215, "用户退出");
						} else if(null != SdkManager.defaultSDK().getOnLoginListener()) {
							Intent intent = new Intent(activity,SDKActivity.class);
							intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_LOGIN);
							intent.putExtra(SdkPosition.KEY_IS_NOT_AUTO_LOGIN, true);
							activity.startActivity(intent);
						}
						activity.finish();
					}
				}
			});
			
		}
		
		@JavascriptInterface
		public void onPwdChange(final String account,final String password) { 
			// An empty account or password makes the call a no-op.
			if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				return;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					if(null != activity) {
						//如果改密码消息为登录账户发出，才通知
						if(UserCookies.getInstance(activity).isLogin() && UserCookies.getInstance(activity).getAccount().equals(account)) {
							StringCipher deviceCipher = new StringCipher();
							// The password is encoded with the device id before it is written, so
							// the cookie and the history database hold the same encoded value.
							String encryptPassword = deviceCipher.encode(password, Utils.getInstance().getDeviceId(activity));
							//更新COOKIE
							UserCookies.getInstance(activity).pwdChange(encryptPassword);
							// A database failure is only printed; the cookie has already been
							// updated by then, so the two can differ.
							try {
								//更新本地登陆记录数据库
								new LoginHistoryService(activity).updatePwd(account, encryptPassword);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
		
		@JavascriptInterface
		public void androidAliPay(final String productName,final String money,final String orderId) { 
			// All three arguments must be non-empty, or no payment starts.
			if(TextUtils.isEmpty(productName) || TextUtils.isEmpty(money) || TextUtils.isEmpty(orderId)) {
				return;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					Alipay alipay = new Alipay(activity);
					alipay.doAlipay(productName, money, orderId, PayWebView.PAY_COIN, new PayPlatformCallBackListener() {
						
						@Override
						public void callBack(int resCode, String text) {
							// Only result code 1 counts as success. For orderId A1 the page gets
							// paySuccess("A1"); any other code gives payFail("A1").
							if(resCode == 1) {
								//支付成功
								loadUrl("javascript: paySuccess(\""+orderId+"\")");
							} else {
								//支付失败
								loadUrl("javascript: payFail(\""+orderId+"\")");
							}
						}
					});
				}
			});
		}
		
		@JavascriptInterface
		public void webGoBack() { 
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					// Unlike the back key handler, this only steps back when history allows and
					// never finishes the activity.
					if (canGoBack()) {
						CommonWebView.super.goBack();
					 }
				}
			});
		}
		
		@JavascriptInterface
		public void haveWeChat() { 
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					// Answers the page by calling haveWeChat with 1 when the package is found and
					// 2 when it is not.
					int haveWeChat = 1;
					//1为安装
					//2为未安装
					if(!isPackageInstalled(activity, "com.tencent.mm")) {
						haveWeChat = 2;
					}
					String js = "javascript: haveWeChat("+haveWeChat+")";
					loadUrl(js);
				}
			});
		}
		
		@JavascriptInterface
		public void copyText(final String text) { 
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					// The clip is set without a label, and the toast is shown only after the clip
					// has been set.
					clipboardManager.setPrimaryClip(ClipData.newPlainText(null,text));
					Toast.makeText(activity, "内容复制成功", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	
	
	/**
	 * Returns true if the application info lookup succeeds. NameNotFoundException means the
	 * package is absent, and a null or empty name returns false without any lookup.
	 */
	private boolean isPackageInstalled(Context context, String pkg) {
        if(pkg == null || "".equals(pkg)) {
        	return false;
        }
        try{
            context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            return true;
        }catch(PackageManager.NameNotFoundException e){
            return false;
        }
	}
}
