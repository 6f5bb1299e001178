/*
 * Runs the SDK login flow inside a dialog. It shows either an auto-login panel for a stored
 * account or the login-method chooser, and swaps sub-panels in a single container. viewState
 * records which panel is showing, so the Back key and the back button know where to go. The
 * visitor, phone and account paths all end in completeLogin, which passes the server result to
 * LoginComplete, may show a BindTipsDialog, and then has notifyLoginSuccess report code 210 to the
 * SDK login listener. Any dismissal finishes the host activity, and it reports code 212 unless
 * loginHandled was set first.
 */
package com.zy.game.sdk.view.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.game.common.TwitterRestClient;
import com.zy.game.common.code.impl.JsonObjectCoder;
import com.zy.game.common.code.impl.StringCipher;
import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.ZyOrientation;
import com.zy.game.sdk.data.InitDataContainer;
import com.zy.game.sdk.data.LoginDataContainer;
import com.zy.game.sdk.task.NewFetchSdkUrlParams;
import com.zy.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.zy.game.sdk.task.liulian.LoginComplete;
import com.zy.game.sdk.task.liulian.LoginData;
import com.zy.game.sdk.util.SdkUrl;
import com.zy.game.sdk.util.UserCookies;
import com.zy.game.sdk.util.Utils;
import com.zy.game.sdk.widget.SdkDialog;
import com.zy.game.sdk.widget.listener.LoginDialogBackImpl;

import java.util.HashMap;
import java.util.Map;

public class LoginMainDialog extends SdkDialog implements View.OnClickListener,
		ChooseLoginView.OnLoginClickListener {
	
	/**
	 * Root inflated view; it is hidden rather than dismissed while a BindTipsDialog is open.
	 */
	private View loginView;
	/**
	 * Holds exactly one sub-panel at a time, because every switch calls removeAllViews before
	 * addView.
	 */
	private FrameLayout subViewContainer;
	/**
	 * Created once in initViews and reused each time showChooseLoginView returns to it.
	 */
	private ChooseLoginView chooseLoginView;
	
	/**
	 * The phone and account panels are created on first selection and reused afterwards, so text
	 * already typed survives a trip back to the chooser.
	 */
	private PhoneLoginView phoneLoginView;
	private UserLoginView userLoginView;
	
	private ImageView backButton;
	private TextView titleView;
	
	private Activity activity;
	/**
	 * Set in completeLogin before LoginComplete runs; the dismiss listener reads it to decide
	 * whether to report a cancelled login.
	 */
	private boolean loginHandled = false;
	/**
	 * Holds one of the STATE_ constants and drives the Back-key handler in initViews.
	 */
	private int viewState = STATE_NONE;
	private JsonObjectCoder jsonCoder;
	private StringCipher encoder;
	/**
	 * When true, the chooser is shown even if a login is already stored; it also selects the log
	 * message on success.
	 */
	private boolean changeAccount;
	
	private static final int STATE_NONE = 0;
	private static final int STATE_AUTO_LOGIN = 1;
	private static final int STATE_CHOOSE = 2;
	private static final int STATE_PHONE = 3;
	private static final int STATE_ACCOUNT = 4;
	/**
	 * Set only while the visitor request is pending, and kept after it succeeds until the player
	 * joins the game.
	 */
	private static final int STATE_LOADING = 5;
	
	public LoginMainDialog(Activity activity, boolean changeAccount) {
		
		// The style, like every layout, id and drawable here, is resolved by name at runtime
		// through UtilResources.
		super(activity, UtilResources.getStyleId("zy_dialog_login"));
		this.activity = activity;
		this.jsonCoder = new JsonObjectCoder();
		this.encoder = new StringCipher();
		this.changeAccount = changeAccount;
		this.initViews();
		
	}
	
	private void initViews() {
		this.loginView = View.inflate(this.activity, UtilResources.getLayoutId("zy_login_main_view"), null);
		setContentView(this.loginView);
		
		this.backButton = (ImageView)findViewById(UtilResources.getId("zy_back"));
		this.titleView = (TextView)findViewById(UtilResources.getId("tv_LoginMainTitle"));
		this.titleView.setText(InitDataContainer.getInstance().getSdkTitle());
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		Window dialogWindow = getWindow();
		
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		LayoutParams lp;
		// The panel width is a fraction of the screen: 62% in landscape and 94% in portrait. For
		// example, a 1920 px landscape width gives (int)(1920 * 0.62) = 1190 px.
		if(SdkManager.defaultSDK().getLiulianSdkSetting().getOrientation() == ZyOrientation.LANDSCAPE) {
			 lp = new LayoutParams((int)(screenWidth * 0.62f), LayoutParams.WRAP_CONTENT);
		} else {
			 lp = new LayoutParams((int)(screenWidth * 0.94f), LayoutParams.WRAP_CONTENT);
		}
		lp.gravity = Gravity.CENTER;
		this.loginView.setLayoutParams(lp);
		
		// The window spans the full width, so the visible size comes from loginView's own width
		// and its centre gravity.
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Outside touches must not close the dialog, since any dismissal counts as a cancelled
		// login and finishes the activity.
		setCanceledOnTouchOutside(false);
		
		this.subViewContainer = (FrameLayout)findViewById(UtilResources.getId("fl_subView"));
		
		this.chooseLoginView = new ChooseLoginView(this.activity, this);
		
		//如果切换账号，或者没登陆，就显示登录页面，否则显示自动登录页面。
		if(this.changeAccount || !UserCookies.getInstance(this.activity).isLogin()) {
			this.viewState = STATE_CHOOSE;
			this.subViewContainer.addView(this.chooseLoginView);
		} else {
			// Auto-login path: confirming reads the stored account and encrypted password and logs
			// in through loginByAccount, while switching accounts opens the chooser.
			final AutoLoginView autoLoginView = new AutoLoginView(this.activity, 
					new AutoLoginView.OnAutoLoginListener() {
						@Override
						public void onAutoLoginListener() {
							String account = UserCookies.getInstance(
									activity).getAccount();
							String encPwd = UserCookies.getInstance(
									activity).getPwd();
							// The stored password is decoded with the device id as key, so it only
							// decodes to the original on a device with the same id.
							String password = new StringCipher().decode(encPwd, 
									Utils.getInstance().getDeviceId(
											activity));
							loginByAccount(account, password);
						}
					}, new AutoLoginView.OnSwitchAccountListener() {
						@Override
						public void onSwitchAccountListener() {
							showChooseLoginView();
						}
					});
			this.viewState = STATE_AUTO_LOGIN;
			
			this.subViewContainer.removeAllViews();
			this.subViewContainer.addView(autoLoginView);
			
			// The auto-login panel shows without a title or back button; showChooseLoginView makes
			// the title visible again.
			this.titleView.setVisibility(View.INVISIBLE);
			this.backButton.setVisibility(View.GONE);
		}
		
		setDialogBackListener(new LoginDialogBackImpl(this));
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs both after a successful cancel() and after a user dismissal, and the
				// host activity is finished in either case.
				if(!loginHandled) {
					SdkManager.defaultSDK().getOnLoginListener().callBack(
							212, "取消登录");
				}
				
				activity.finish();
			}
		});
		
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				
			    // Only ACTION_DOWN is handled, so one press is not processed twice. Returning true
			    // consumes the key, and returning false lets the dialog's default Back handling
			    // run.
			    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 
			    		KeyEvent.ACTION_DOWN) {
			    	
			    	if(viewState == STATE_AUTO_LOGIN || 
			    			viewState == STATE_LOADING) {
			    		
			    		return true;
			    	}
			    	
			    	if(viewState == STATE_NONE || 
			    			viewState == STATE_CHOOSE) {
			    		
			    		return false;
			    	}
			    	
			    	// In the phone or account state, Back returns to the chooser instead of
			    	// closing the dialog.
			    	showChooseLoginView();
			        return true;
			    }
			    
			    return false;
			}
		});
		
	}
	
	/**
	 * Registered as the back button's listener only when the phone or account panel is shown.
	 */
	public void onClick(View v) {
		if(v == this.backButton) {
			showChooseLoginView();
		}
	}

	@Override
	public void onLoginClickListener(int type) {
		
		// The type comes from ChooseLoginView, and unmatched types do nothing.
		switch(type) {
		case ChooseLoginView.LOGIN_TYPE_VISITOR:
			
			// 游戏游客登录
			this.viewState = STATE_LOADING;
			
			Utils.getInstance().showProgress(this.activity, "登录中，请稍等...");
			
			String postUrl = SdkUrl.getNewUserUrl("/register/auto");
			// Passing null means the visitor registration sends only the common parameters from
			// NewFetchSdkUrlParams.
			Map<String, String> postParams = new NewFetchSdkUrlParams(this.activity).fetchParams(null);
			TwitterRestClient.post(postUrl, postParams,
					new SdkAsyncHttpStandardResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Map<String, String> headers, byte[] responseBody) {
							
							String jsonString = new String(responseBody);
							
							final Map<String, Object> result = jsonCoder.decode(jsonString, null);
							// A reply counts as usable only with HTTP 200 and a decodable body; a
							// status other than 1 shows the server's msg.
							if(statusCode == 200 && null != result) {
								
								int status = Integer.parseInt(result.get("status").toString());
								if(status != 1) {
									String errorMessage = result.get("msg").toString();
									Utils.getInstance().toast(activity, 
											errorMessage);
									viewState = STATE_CHOOSE;
									
									return;
								}
								
								// gameToken is decoded with a fixed key, and the result is the
								// password later passed to completeLogin.
								String desPass = result.get("gameToken").toString();
								final String password = new StringCipher().decode(desPass, 
										"CIPHER_KEY_PLACEHOLDER");
								
								final String bindPhoneUrl = result.get("bindPhoneUrl").toString();
								// Login finishes only when the player taps join on the visitor
								// panel. Until then viewState stays STATE_LOADING, so Back is
								// ignored.
								VisitorLoginView visitorLoginView = new VisitorLoginView(
										activity, 
										bindPhoneUrl, 
										new VisitorLoginView.OnJoinGameListener() {
									@Override
									public void onJoinGame() {
										completeLogin(result, password);
									}
								});
								
								subViewContainer.removeAllViews();
								subViewContainer.addView(visitorLoginView);
								
								titleView.setVisibility(View.INVISIBLE);
								backButton.setVisibility(View.GONE);
								
							} else {
								Utils.getInstance().toast(activity, 
										"登录失败，请重试(1)...");
								viewState = STATE_CHOOSE;
								
							}

						}

						@Override
						public void onFailure(int statusCode,
								Map<String, String> headers, byte[] responseBody,
								Throwable error) {
							Utils.getInstance().toast(activity, 
									"登录失败，请重试(2)...");
							viewState = STATE_CHOOSE;
							
						}

						@Override
						public void onFinish() {
							// Runs after either outcome, so the progress shown before the post is
							// always dismissed.
							Utils.getInstance().dismissProgress();
						}
				
			});

			break;
		case ChooseLoginView.LOGIN_TYPE_PHONE:
			
			// 手机号注册，登录
			if(null == this.phoneLoginView) {
				this.phoneLoginView = new PhoneLoginView(activity, 
						new PhoneLoginView.OnLoginSuccessListener() {
							@Override
							public void onLoginSuccess(Map<String, Object> result,
					    			String password) {
								
								completeLogin(result, password);
							}
						});
			}
			
			// With STATE_PHONE set, the Back key and back button both return to the chooser.
			this.viewState = STATE_PHONE;
			this.subViewContainer.removeAllViews();
			this.subViewContainer.addView(this.phoneLoginView);
			
			this.titleView.setText("手机注册");
			this.backButton.setVisibility(View.VISIBLE);
			this.backButton.setOnClickListener(this);

			break;
			
		case ChooseLoginView.LOGIN_TYPE_LIU_LIAN:
			
			//账号登录
			if(null == this.userLoginView) {
				this.userLoginView = new UserLoginView(this.activity, 
						new UserLoginView.OnLoginSuccessListener() {
							@Override
							public void onLoginSuccess(Map<String, Object> result,
									String password) {
								
								completeLogin(result, password);
							}
						});
			}
			
			this.viewState = STATE_ACCOUNT;
			this.subViewContainer.removeAllViews();
			this.subViewContainer.addView(this.userLoginView);
			
			this.titleView.setVisibility(View.VISIBLE);
			this.titleView.setText("账号登录");
			this.backButton.setVisibility(View.VISIBLE);
			this.backButton.setOnClickListener(this);
			
			break;
		}

	}
	
	/**
	 * Builds LoginData from the server result, and isBindPhone defaults to false when the key is
	 * missing. For example, the value "true" parses to true, and any other text parses to false.
	 */
	private void completeLogin(final Map<String, Object> result, final String password) {
		
		Object isBindPhoneObject = result.get("isBindPhone");
		boolean isBindPhone = false;
		if(null != isBindPhoneObject) {
			isBindPhone = Boolean.parseBoolean(isBindPhoneObject.toString());
		}
		
		LoginData loginData = new LoginData(result.get("account").toString(), 
				Integer.parseInt(result.get("userid").toString()), password, 
				result.get("gameName").toString(), result.get("token").toString(), 
				isBindPhone);
		
		// Set before LoginComplete runs, so a dismissal from here on is not reported as a
		// cancelled login.
		loginHandled = true;
		LoginComplete.getInstance().onCompletes(activity, 
				loginData, false, new LoginComplete.OnHandleCompleteListener() {

			@Override
			public void onHandleComplete(String loginJson) {
				
				// With no dialogTips, or a null value, success is reported at once. It is also
				// reported at once when tips are cancellable and the user saved "don't show" for
				// this type. Otherwise a BindTipsDialog is shown, and success is reported when it
				// closes.
				String tipsKey = "dialogTips";
				if(!result.containsKey(tipsKey) || null == result.get(tipsKey)) {
					//没有tipsKey，或者值为空      --- 直接登录
					
					notifyLoginSuccess(result, loginJson);
					
				} else {
					Map<String, Object> dialogTips = (Map<String, Object>) 
							result.get(tipsKey);
					boolean isCancelTips = Boolean.parseBoolean(dialogTips.
							get("isCancelTips").toString());
					int type = Integer.parseInt(dialogTips.get("type").toString());
					
					if(isCancelTips && UserCookies.getInstance(
							activity).isNotShowTipsDialog(type)) {
						
						//不再提示，而且保存过    --- 直接登录
						
						notifyLoginSuccess(result, loginJson);
						
					} else {
						
						// 没有不再提示，或者没有保存     --- 显示提示框
						
						String msg = dialogTips.get("msg").toString();
						String btnText = dialogTips.get("btnText").toString();
						String linkUrl = dialogTips.get("linkUrl").toString();
						
						// The login panel is only hidden here, because dismissing the dialog would
						// finish the activity before success is reported.
						loginView.setVisibility(View.INVISIBLE);
						final BindTipsDialog bindTipsDialog = new BindTipsDialog(
								activity, type, msg, 
								btnText, linkUrl, isCancelTips, new BindTipsDialog.OnCloseListener() {
									@Override
									public void onCloseListener() {
										
										// 关闭以后 --- 直接登录
										
										notifyLoginSuccess(result, loginJson);
									}
						});
						bindTipsDialog.show();
						
					}
				}
				
			}
			
		});
		
	}
	
	/**
	 * Stores the result in LoginDataContainer before the callback. cancel() then fires the dismiss
	 * listener, which finishes the activity; since loginHandled is already true, no 212 is sent.
	 */
	private void notifyLoginSuccess(Map<String, Object> result, String loginJson) {
		LoginDataContainer.getInstance().initData(result);
		
		if(this.changeAccount) {
			Log.i(SdkManager.LiuLianTag, "6lyx change account success");
		} else {
			Log.i(SdkManager.LiuLianTag, "6lyx login success");
		}
		
		SdkManager.defaultSDK().getOnLoginListener().callBack(
				210, loginJson);
		cancel();
	}
	
	/**
	 * Resets the title to the SDK title and hides the back button, which the chooser does not use.
	 */
	private void showChooseLoginView() {
		this.viewState = STATE_CHOOSE;
		this.subViewContainer.removeAllViews();
		this.subViewContainer.addView(this.chooseLoginView);
		
		this.titleView.setVisibility(View.VISIBLE);
		this.titleView.setText(InitDataContainer.getInstance().getSdkTitle());
		this.backButton.setVisibility(View.GONE);
	}
	
	/**
	 * Used by auto-login. The password goes encrypted as userTemp and is merged with the common
	 * parameters. Status 1 calls completeLogin with the plain password; any other outcome shows a
	 * toast and falls back to the account panel for manual entry.
	 */
	private void loginByAccount(final String account, final String password) {
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("userTemp", this.encoder.encode(password, 
				"CIPHER_KEY_PLACEHOLDER"));
		postParams.put("userName", account);
		
		Utils.getInstance().showProgress(this.activity, "登录中，请稍等...");
		
		String postUrl = SdkUrl.getNewUserUrl("/login");
		postParams = new NewFetchSdkUrlParams(this.activity).fetchParams(postParams);
		TwitterRestClient.post(postUrl, postParams,
				new SdkAsyncHttpStandardResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode,
							Map<String, String> headers, byte[] responseBody) {
						
						
						String jsonString = new String(responseBody);
						
						final Map<String, Object> result = jsonCoder.decode(jsonString, null);
						if(statusCode == 200 && null != result) {
							
							int status = Integer.parseInt(result.get("status").toString());
							if(status == 1) {
								
								completeLogin(result, password);
								
							} else {
								String errorMessage = result.get("msg").toString();
								Utils.getInstance().toast(activity, 
										errorMessage);
								
								//跳转到账号登录
								onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN);
							}
							
						} else {
							Utils.getInstance().toast(activity, 
									"登录失败，请重试");
							
							//跳转到账号登录
							onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN);
						}
					
					}
			
					@Override
					public void onFailure(int statusCode,
							Map<String, String> headers, byte[] responseBody,
							Throwable error) {
						
						Utils.getInstance().toast(activity, 
								"登录失败，请重试");
						
						//跳转到账号登录
						onLoginClickListener(ChooseLoginView.LOGIN_TYPE_LIU_LIAN);
					}
					
					@Override
					public void onFinish() {
						Utils.getInstance().dismissProgress();
					}
					
		});
	
	}
	
}
