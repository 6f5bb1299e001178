/*
 * Turns the JSON text of the init response into a UserInitRes. Status and msg are always read. The
 * game configuration fields are read only when that status counts as success. The result is handed
 * to InitDataContainer.initData.
 */
package com.zy.game.sdk.data;

import com.zy.game.sdk.data.bean.UserInitRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析类
 *
 */
public final class JsonDataParser {

     public static UserInitRes userInitInfoParser(String result) {
          try {
        	  JSONObject json = new JSONObject(result);
        	  // A missing status falls back to -1, so isSuccess is false. A missing msg becomes
        	  // the empty string, which optString returns for absent keys.
        	  UserInitRes res = new UserInitRes(json.optInt("status", -1), json.optString("msg"));
  			  if (res.isSuccess()) {
                   // 解析游戏配置数据
                   res.setGameName(json.optString("gameName"));
                   // Both modes fall back to 1 when the key is absent, while the string fields
                   // fall back to "".
                   res.setLoginMode(json.optInt("loginMode", 1));
                   res.setFloatingMode(json.optInt("floatingMode", 1));
                   res.setSplash_p(json.optString("splash_p"));
                   res.setSplash_h(json.optString("splash_h"));
                   res.setForgotPwdUrl(json.optString("forgotPwdUrl"));
                   res.setLoginFbTips(json.optString("loginFbTips"));
				   res.setBulletinUrl(json.optString("bulletinUrl"));
				   res.setSdkTitle(json.optString("sdkTitle"));
  			  }
  			  return res;
          } catch (JSONException e) {
                   e.printStackTrace();
          }
          // Text that is not valid JSON yields null instead of a result, so callers must check for
          // null before calling isSuccess.
          return null;
     }

}
