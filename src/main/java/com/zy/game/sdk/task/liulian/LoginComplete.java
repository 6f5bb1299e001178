/*
 * Finishes a login by recording the account locally and handing a result string to a listener.
 * onCompletes encodes the password and account with StringCipher keyed by the device id, then
 * stores them in the login history and the user cookies. Last, it passes the encoded msg/sid/uid
 * map to the listener.
 */
package com.zy.game.sdk.task.liulian;

import android.app.Activity;

import com.zy.game.common.code.impl.JsonObjectCoder;
import com.zy.game.common.code.impl.StringCipher;
import com.zy.game.sdk.data.LoginHistoryService;
import com.zy.game.sdk.data.bean.LoginHistory;
import com.zy.game.sdk.util.UserCookies;
import com.zy.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class LoginComplete {
	private static LoginComplete instance;
	/**
	 * Static and replaced by every constructor call, so each new LoginComplete swaps the coder
	 * that all instances share.
	 */
	private static JsonObjectCoder jsonCoder;

	public LoginComplete() {
		jsonCoder = new JsonObjectCoder();
	}

	public static synchronized LoginComplete getInstance() {
		if (instance == null || jsonCoder == null)
			instance = new LoginComplete();
		return instance;
	}

	
	public void onCompletes(Activity activity, LoginData loginData,
			boolean autoLogin, LoginComplete.OnHandleCompleteListener listener) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("msg", "登录成功");
		map.put("sid", loginData.getSign());
		map.put("uid", loginData.getUserid());
		
		StringCipher cipher = new StringCipher();
		String encryptPsw = cipher.encode(loginData.getPassword(),
				Utils.getInstance().getDeviceId(activity));
		String encryptAccount = cipher.encode(loginData.getAccount(),
				Utils.getInstance().getDeviceId(activity));
		
		// A failure to save history is only printed, so the cookies are still written and the
		// listener is still called.
		try {
			LoginHistoryService loginService = new LoginHistoryService(
					activity);
			LoginHistory loginHistory = new LoginHistory(encryptAccount,
					loginData.getAccount(), encryptPsw, "p2",
					loginData.getGameName(), null);
			loginService.saveOrUpdate(loginHistory);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Receives the encoded password rather than the plain one, together with the negation of
		// isBindPhone.
		UserCookies.getInstance(activity).saveUserInfo(
				loginData.getAccount(),
				encryptPsw,
				!loginData.isBindPhone(),
				autoLogin);

		if (null != listener) {
			listener.onHandleComplete(jsonCoder.encode(map, null));
		}
	}

	public interface OnHandleCompleteListener {
		void onHandleComplete(String loginJson);
	}
}
