/*
 * Hands WebView downloads to an external viewer through an ACTION_VIEW intent for the URL.
 */
package com.zy.game.sdk.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页下载交给浏览器处理
 *
 */
public class LiuLianWebViewDownLoadListener implements DownloadListener {

	private Activity activity;

	public LiuLianWebViewDownLoadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only the URL is used. If no app handles it, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
