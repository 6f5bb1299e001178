/*
 * Returns a device id: the system's ANDROID_ID when it is non-empty, otherwise a random UUID
 * created once and kept in private preferences, so later calls and restarts return the same value.
 */
package com.zy.game.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：优先 ANDROID_ID，没有时生成一次随机 UUID 并保存，之后每次返回同一个值。
 */
public class DeviceUuid {

    private static final String PREFS_NAME = "zy_device_uuid";
    private static final String KEY_UUID = "uuid";

    /**
     * synchronized so two concurrent first calls cannot each create and save a different UUID.
     */
    public static synchronized String getUuid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the UUID is stored before it is returned.
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
