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
        	  JSONObject json_data = new JSONObject(result);
        	  UserInitRes res = new UserInitRes(json_data.optInt("status", -1), json_data.optString("msg"));
  			  if (res.isSuccess()) {
                   // 解析游戏配置数据
                   res.setGameName(json_data.optString("gameName"));
                   res.setLoginMode(json_data.optInt("loginMode", 1));
                   res.setFloatingMode(json_data.optInt("floatingMode", 1));
                   res.setSplash_p(json_data.optString("splash_p"));
                   res.setSplash_h(json_data.optString("splash_h"));
                   res.setForgotPwdUrl(json_data.optString("forgotPwdUrl"));
                   res.setLoginFbTips(json_data.optString("loginFbTips"));
				   res.setBulletinUrl(json_data.optString("bulletinUrl"));
				   res.setSdkTitle(json_data.optString("sdkTitle"));
  			  }
  			  return res;
          } catch (JSONException e) {
                   e.printStackTrace();
          }
          return null;
     }

}
