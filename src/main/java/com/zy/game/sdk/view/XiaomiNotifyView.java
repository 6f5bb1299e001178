/*
 * Builds the notice content shown in a dialog while SDK initialization finishes. Its close button
 * dismisses that dialog and then calls InitView.close, which is the only way init completes once
 * the notice is showing.
 */
package com.zy.game.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.widget.SdkDialog;

/**
 * 小米设备通知提示View
 *
 */
public class XiaomiNotifyView {

	private Context context;
	private SdkDialog dialog;
	private InitView initView;
	private View rootView;
	private ImageView closeButton;
	
	public XiaomiNotifyView(Context context,SdkDialog dialog,InitView initView) {
		this.context = context;
		this.dialog = dialog;
		this.initView = initView;
		setupViews();
	}


	private void setupViews() {
		rootView = View.inflate(context, UtilResources.getLayoutId("zy_xiaomi_notify"), null);
		closeButton = (ImageView) rootView.findViewById(UtilResources.getId("zy_notify_close"));
		// Dismissing first removes the notice before close starts the delayed splash dismissal and
		// the success callbacks.
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				initView.close();
			}
		});
	}
	
	public View getMainView() {
		return rootView;
	}
}
