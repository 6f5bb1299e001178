/*
 * Reports a player's server and role details to the SDK backend and turns the reply into callback
 * codes: 231 for success and 232 for every failure. A single instance keeps the context it was
 * first created with. updateGameRole checks the network, posts the five fields through
 * NewFetchSdkUrlParams and TwitterRestClient, and reads the response in the handler.
 */
package com.zy.game.sdk.task.liulian;

import android.content.Context;

import com.zy.game.common.TwitterRestClient;
import com.zy.game.common.code.impl.JsonObjectCoder;
import com.zy.game.common.util.NetworkUtil;
import com.zy.game.sdk.SDKCallBackListener;
import com.zy.game.sdk.task.NewFetchSdkUrlParams;
import com.zy.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.zy.game.sdk.util.SdkUrl;

import java.util.HashMap;
import java.util.Map;

public class UpdateGameRoleTask {

	private static UpdateGameRoleTask instance;
	private static Context appContext;

	private UpdateGameRoleTask(Context appContext) {
		UpdateGameRoleTask.appContext = appContext;
	}

	/**
	 * Only the first call's context is stored; later contexts are ignored because the constructor
	 * runs only while instance is null.
	 */
	public static synchronized UpdateGameRoleTask getInstance(Context appContext) {
		if (instance == null) {
			instance = new UpdateGameRoleTask(appContext);
		}
		return instance;
	}

	public void updateGameRole(final SDKCallBackListener listener,
			String serverId, String serverName, String roleId,
			String roleName, String roleLevel) {
		// Without a connection the listener gets 232 at once and no request is sent.
		if (!NetworkUtil.getInstance().isNetworkConnected(appContext)) {
			if (null != listener) {
				listener.callBack(232, "网络连接异常");
			}
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("serverId", serverId);
		params.put("serverName", serverName);
		params.put("roleId", roleId);
		params.put("roleName", roleName);
		params.put("roleLevel", roleLevel);

		TwitterRestClient.post(
				SdkUrl.getNewUserUrl("/game/role"),
				new NewFetchSdkUrlParams(appContext).fetchParams(params),
				new SdkAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Map<String, String> headers, byte[] resultData) {
						// A null listener still lets the request go out; only the reply is
						// ignored.
						if (null == listener) {
							return;
						}
						if (statusCode == 200) {
							String jsons = new String(resultData);
							JsonObjectCoder coder = new JsonObjectCoder();
							// A null map sends failure (1) and a non-200 status sends failure (2).
							// A status field of 1 means success, and any other value forwards the
							// server's msg.
							Map<String, Object> map = coder.decode(jsons, null);
							if(map!=null){
								int status = Integer.parseInt(map.get("status")
										.toString());
								if (status == 1) {
									listener.callBack(231, "玩家角色录入成功");
								} else {
									
									listener.callBack(232,
											map.get("msg").toString());
								}
							}else{
								listener.callBack(232, "服务器异常，请联系游戏SDK技术(1)");
							}
						} else {
							listener.callBack(232, "服务器异常，请联系游戏SDK技术(2)");
						}
					}
				});
	}

}
