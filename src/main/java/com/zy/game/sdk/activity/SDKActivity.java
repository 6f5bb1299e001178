/*
 * Hosts the SDK screens in one activity and picks the screen from an int extra in the launching
 * intent: the login dialog, a payment screen, or a general web page. Only the web page case keeps
 * a reference, and that is the only view that receives activity results.
 */
package com.zy.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.util.data.PayBundleKey;
import com.zy.game.sdk.util.data.SdkPosition;
import com.zy.game.sdk.view.CommonWebView;
import com.zy.game.sdk.view.pay.PayGameUserEnterView;
import com.zy.game.sdk.view.pay.PayWebView;
import com.zy.game.sdk.view.user.LoginMainDialog;
import com.zy.game.sdk.widget.SdkDialog;

/**
 * SDK界面容器，按 KEY_POSITION 打开登录、支付或公用WebView
 *
 */
public class SDKActivity extends Activity {

	private CommonWebView commonWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// An absent extra reads as 0, and a value that matches no case leaves the activity with no
		// content.
		switch (intent.getIntExtra(SdkPosition.KEY_POSITION, 0)) {
		case SdkPosition.POSITION_LOGIN:
			// The flag defaults to false when the intent does not carry it.
			new LoginMainDialog(this, intent.getBooleanExtra(SdkPosition.KEY_IS_NOT_AUTO_LOGIN, false)).show();
			break;
		case SdkPosition.POSITION_PAY_GAME_MAIN:
			// A positive amount goes straight to the web payment page, while a missing or zero
			// amount (read as 0) first shows a dialog built from the same extras.
			if (intent.getFloatExtra(PayBundleKey.KEY_MONEY, 0) > 0) {
				setContentView(new PayWebView(this, intent.getExtras()));
			} else {
				SdkDialog dialog = new SdkDialog(this, UtilResources.getStyleId("zy_dialog_login"));
				dialog.setContentView(new PayGameUserEnterView(this, dialog, intent.getExtras()));
				dialog.show();
			}
			break;
		case SdkPosition.POSITION_COMMON_WEBVIEW:
			// The URL is read under a literal key, not a SdkPosition constant, so callers have to
			// use this exact string.
			commonWebView = new CommonWebView(this, intent.getStringExtra("intent_key_web_view_url"));
			setContentView(commonWebView);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The field stays null for the login and payment cases, so results are forwarded only when
		// the web view case ran.
		if (null != commonWebView) {
			commonWebView.onActivityResult(requestCode, resultCode, data);
		}
	}
}
