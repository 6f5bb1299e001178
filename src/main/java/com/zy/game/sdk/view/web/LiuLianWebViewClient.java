package com.zy.game.sdk.view.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zy.game.sdk.widget.WaitingDialog;

/**
 * 处理前端交互和网页跳转等
 *
 */
public class LiuLianWebViewClient extends WebViewClient {
	private Context context;
    private WaitingDialog waitingDialog;
    /**
     * Controls both showing and dismissing, so with false the dialog is never created.
     */
    private boolean showWaiting;
	private boolean cancelable;

    public LiuLianWebViewClient(Context context, boolean showWaiting, boolean cancelable) {
        this.context = context;
        this.showWaiting = showWaiting;
		this.cancelable = cancelable;
    }

    private void showDialog(Context context, String msg) {
        if(!showWaiting){
            return;
        }
        // Created once on the first page start; cancelable is fixed at creation, and later loads
        // only change its text.
        if(waitingDialog == null){
            waitingDialog = new WaitingDialog(context, cancelable);
        }
        waitingDialog.setText(msg);
        // A second onPageStarted before the page finishes updates the text without showing the
        // dialog again.
        if (!waitingDialog.isShowing())
            waitingDialog.show();
    }

    private void dismissDialog() {
        if(!showWaiting){
            return;
        }
        if (waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        dismissDialog();
    }

    @Override
    public void onPageStarted(WebView webView, String url,Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        showDialog(context, "加载中");
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// true means the URL was handed to another app and the WebView must not load it itself.
    	boolean flag = false;
    	if (url.startsWith("tel:")) {
    		if(null != context){
    			// Only an Activity context starts the dial intent; with any other context the tel:
    			// URL falls through to the default handling.
    			if(context instanceof Activity){
    				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
    				context.startActivity(intent);
    				flag = true;
    			}
    		}
    	}
		if (url.startsWith("weixin://")) {
			if (null != context) {
				if (context instanceof Activity) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);// 为Intent设置动作
					intent.setData(Uri.parse(url));// 为Intent设置数据
					try {
						context.startActivity(intent);// 激活Activity组件
					} catch (ActivityNotFoundException e) {
						// 未安装对应的支付应用
					}
					flag = true;
				}
			}
		}
		if (url.startsWith("alipays://")) {
			if (null != context) {
				if (context instanceof Activity) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);// 为Intent设置动作
					intent.setData(Uri.parse(url));// 为Intent设置数据
					try {
						context.startActivity(intent);// 激活Activity组件
					} catch (ActivityNotFoundException e) {
						// 未安装对应的支付应用
					}
					flag = true;
				}
			}
		}
    	// URLs matching none of the prefixes, such as an https page, leave flag false, so the
    	// superclass decides.
    	if(!flag){
    		flag = super.shouldOverrideUrlLoading(view, url);
    	}
    	return flag;
    }
    
}
