/*
 * Lifecycle callbacks a channel SDK implementation receives from the host activity, with
 * onActivityResult as the one method without an Activity parameter.
 */
package com.zy.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道SDK生命周期（onStart 可选，SdkManager 通过反射调用）
 *
 */
public interface IPlatformLifecycle {

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onRestart(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
