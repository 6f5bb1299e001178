/*
 * Lets web pages pick a file through the system content chooser and returns the chosen Uri to the
 * page. The host activity must pass its onActivityResult calls to this object so the pending
 * callback is answered.
 */
package com.zy.game.sdk.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 处理网页选择文件
 *
 */
public class LiuLianWebChromeClient extends WebChromeClient {

	/**
	 * onActivityResult matches this code. Results with any other code are ignored.
	 */
	public static final int FILE_CHOOSER_REQUEST_CODE = 0x1f01;

	private Activity activity;
	private ValueCallback<Uri[]> filePathCallback;

	public LiuLianWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// A callback that was never answered gets null before it is replaced, so the earlier page
		// request is completed.
		if (null != this.filePathCallback) {
			this.filePathCallback.onReceiveValue(null);
		}
		this.filePathCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST_CODE);
		// Returning true tells WebView that this client handles the chooser.
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no pending callback, a late or repeated result is dropped.
		if (requestCode != FILE_CHOOSER_REQUEST_CODE || null == filePathCallback) {
			return;
		}
		// 不用 FileChooserParams.parseResult：它要 WebView 内核（宿主上可能没有）
		Uri uri = resultCode == Activity.RESULT_OK && null != data ? data.getData() : null;
		// A cancelled pick or an empty intent sends null. Otherwise exactly one Uri is sent, since
		// the chooser intent does not ask for multiple files.
		filePathCallback.onReceiveValue(null == uri ? null : new Uri[]{uri});
		// Cleared so each callback is answered only once.
		filePathCallback = null;
	}
}
