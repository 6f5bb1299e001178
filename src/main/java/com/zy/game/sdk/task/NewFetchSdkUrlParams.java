/*
 * Builds the parameter map for a server request by copying the caller's own parameters and adding
 * the common ones: app id, channel, device id, SDK version, OS version, phone model and, when
 * present, the user token. The values come from SdkManager, Utils, NetworkUtil and
 * LoginDataContainer at the moment of the call.
 */
package com.zy.game.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.zy.game.common.util.NetworkUtil;
import com.zy.game.sdk.SdkManager;
import com.zy.game.sdk.data.LoginDataContainer;
import com.zy.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the common params the server needs to a request's own params.
 */
public class NewFetchSdkUrlParams {

    private final Context context;

    public NewFetchSdkUrlParams(Context context) {
        this.context = context;
    }

    /**
     * @param params the request's own params, or null
     * @return a new map with the params plus appid, channel, deviceId, sdkVersion, osVersion,
     *         phoneModel and, once logged in, userToken
     */
    public Map<String, String> fetchParams(Map<String, String> params) {
        // A new map is built, so the caller's map is never changed and a null argument just gives
        // the common params.
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            result.putAll(params);
        }
        // The common values are put after the caller's, so a caller key such as "channel" or
        // "appid" is overwritten.
        result.put("appid", SdkManager.defaultSDK().getLiulianSdkSetting().getAppid());
        result.put("channel", SdkManager.getChannel());
        result.put("deviceId", Utils.getInstance().getDeviceId(context));
        result.put("sdkVersion", String.valueOf(SdkManager.SDK_VERSION_CODE));
        result.put("osVersion", NetworkUtil.getInstance().getOsVersion());
        result.put("phoneModel", NetworkUtil.getInstance().getPhoneModel());
        String userToken = LoginDataContainer.getInstance().getUserToken();
        // The token is added only when it is non-empty, so before login a caller-supplied
        // "userToken" is left as it was.
        if (!TextUtils.isEmpty(userToken)) {
            result.put("userToken", userToken);
        }
        return result;
    }
}
