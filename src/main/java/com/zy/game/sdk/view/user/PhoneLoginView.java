/*
 * Phone registration panel: the user requests a verification code, then submits the phone number,
 * code and password. On status 1 the decoded server result and the plain password go to
 * OnLoginSuccessListener, which in LoginMainDialog leads to completeLogin. Each action checks its
 * input in order and returns without a request at the first failed check. countDownTimer locks the
 * resend button for 60 seconds after a code is sent.
 */
package com.zy.game.sdk.view.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zy.game.common.TwitterRestClient;
import com.zy.game.common.code.impl.JsonObjectCoder;
import com.zy.game.common.code.impl.StringCipher;
import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.task.NewFetchSdkUrlParams;
import com.zy.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.zy.game.sdk.util.SdkUrl;
import com.zy.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginView extends FrameLayout implements View.OnClickListener {

	/**
	 * These fields are read only when a button is clicked, so the values sent are whatever is
	 * typed at that moment.
	 */
	private EditText phoneEdit, codeEdit, passwordEdit;
	private Button loginButton, resendButton;
	
	private JsonObjectCoder jsonCoder;
	private Activity activity;
	private OnLoginSuccessListener loginSuccessListener;
	private StringCipher encoder;
	
	/**
	 * Receives the decoded server result and the plaintext password, not the encrypted form that
	 * was sent.
	 */
	public interface OnLoginSuccessListener {
		public void onLoginSuccess(Map<String, Object> result, String password);
	}
	
	public PhoneLoginView(Activity activity, OnLoginSuccessListener loginSuccessListener) {
		super(activity);
		this.activity = activity;
		this.jsonCoder = new JsonObjectCoder();
		this.loginSuccessListener = loginSuccessListener;
		this.encoder = new StringCipher();
		
		this.initViews();
	}
	
	/**
	 * inflate attaches the layout into this FrameLayout, which has to happen before the
	 * findViewById calls below can find the fields.
	 */
	public void initViews() {
		
		inflate(this.activity, UtilResources.getLayoutId("zy_login_phone_view"), 
				this);
		
		this.phoneEdit = (EditText)findViewById(UtilResources.getId("edt_loginPhone"));
		this.codeEdit = (EditText)findViewById(UtilResources.getId("edt_loginPhoneVerify"));
		this.passwordEdit = (EditText)findViewById(UtilResources.getId("edt_loginPhonePassword"));
		
		this.resendButton = (Button)findViewById(UtilResources.getId("btn_phoneResendVerify"));
		this.resendButton.setOnClickListener(this);
		this.loginButton = (Button)findViewById(UtilResources.getId("btn_loginPhone"));
		this.loginButton.setOnClickListener(this);
		
	}
	
	/**
	 * Counts 60 seconds in 1-second ticks. The label uses integer division of the remaining
	 * milliseconds by 1000, so 45500 ms shows 45.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			resendButton.setText(
					millisUntilFinished / 1000 + "秒后重试");
			resendButton.setBackgroundResource(
					UtilResources.getDrawableId("zy_get_code_btn_bg_down"));
		}
		
		@Override
		public void onFinish() {
			resendButton.setText("获取验证码");
			resendButton.setBackgroundResource(
					UtilResources.getDrawableId("zy_get_code_btn_bg_normal"));
			// Re-enables the clicks that sendVerifyCode disabled when the code was sent.
			resendButton.setClickable(true);
		}
	};
	
	@Override
	public void onClick(View v) {
		
		if(v == this.resendButton) {			
			//获取验证码
			this.sendVerifyCode();
		} else if(v == this.loginButton) {
			this.registerByPhone();
		}
		
	}
		
	//发送验证码
	private void sendVerifyCode() {

		String phone = phoneEdit.getText().toString();
		// The network is checked before the phone format, and either failure returns without a
		// request.
		if(!Utils.getInstance().checkNet(activity)) {
			return;
		}
		
		if(!Utils.getInstance().formatPhone(activity, 
				phone)) {
			return;
		}
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("phone", phone);
		
		Utils.getInstance().showProgress(activity, "正在获取验证码");
		
		String postUrl = SdkUrl.getNewUserUrl("/register/get_phone");
		// Merges the phone parameter with the common SDK parameters before posting.
		postParams = new NewFetchSdkUrlParams(this.activity).fetchParams(postParams);
		
		TwitterRestClient.post(postUrl, postParams,
				new SdkAsyncHttpProgressBarResponseHandler(this.activity) {

					@Override
					public void onSuccess(int statusCode,
							Map<String, String> headers, byte[] responseBody) {
						
						String jsonString = new String(responseBody);
						
						Map<String, Object> result = jsonCoder.decode(jsonString, null);
						// Only HTTP 200 is handled. Status 1 starts the countdown and disables
						// resending; any other status shows the server's msg.
						if(statusCode == 200) {
							
							int status = Integer.parseInt(result.get("status").toString());
							if(status == 1) {
								countDownTimer.start();
								resendButton.setClickable(false);
							} else {
								Utils.getInstance().toast(activity, 
										result.get("msg").toString());
							}
							
						}
					}

					
				});
		
	}
	
	/**
	 * Checks the network, phone, code and password in that order. The password is sent encrypted
	 * as userTemp, while the plaintext copy is kept for the listener.
	 */
	private void registerByPhone() {
		
		String phone = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		
		if(!Utils.getInstance().checkNet(activity)) {
			return;
		}
		
		if(!Utils.getInstance().formatPhone(activity, 
				phone)) {
			return;
		}
		
		if(!Utils.getInstance().formatPhoneCode(activity, 
				code)) {
			return;
		}
		
		if(!Utils.getInstance().formatPhonePassword(activity, 
				password)) {
			return;
		}
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("phone", phone);
		postParams.put("phoneCode", code);
		postParams.put("userTemp", this.encoder.encode(
				password, "CIPHER_KEY_PLACEHOLDER"));
		
		Utils.getInstance().showProgress(activity, "正在注册");
		
		String postUrl = SdkUrl.getNewUserUrl("/register/auth_phone");
		postParams = new NewFetchSdkUrlParams(this.activity).fetchParams(postParams);
		
		TwitterRestClient.post(postUrl, postParams,
				new SdkAsyncHttpProgressBarResponseHandler(this.activity) {

					@Override
					public void onSuccess(int statusCode,
							Map<String, String> headers, byte[] responseBody) {
						
						String jsonString = new String(responseBody);
						
						Map<String, Object> result = jsonCoder.decode(jsonString, null);
						if(statusCode == 200) {
							
							int status = Integer.parseInt(result.get("status").toString());
							// Only status 1 reaches the listener; any other status just shows the
							// server's msg, and the panel stays open for another attempt.
							if(status == 1) {
								
								loginSuccessListener.onLoginSuccess(
										result, password);
								
							} else {
								Utils.getInstance().toast(activity, 
										result.get("msg").toString());
							}
							
							
						}
					}

					
				});
		
	}
	
}
