/*
 * Lists saved login histories in a fixed-width dialog and hands the chosen account to the caller's
 * Handler. Picking a row posts a message with what 1 carrying the account and the password decoded
 * with the device id, then closes the dialog; the exit view closes it without posting anything.
 */
package com.zy.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zy.game.common.code.impl.StringCipher;
import com.zy.game.common.util.UtilDPI;
import com.zy.game.common.util.UtilResources;
import com.zy.game.sdk.adapter.SelectHistoriesListAdapter;
import com.zy.game.sdk.data.bean.LoginHistory;
import com.zy.game.sdk.util.Utils;

import java.util.List;

public class SelectHistoriesUserDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity activity;
	private Handler handler;
	private List<LoginHistory> histories;
	private LinearLayout exitView;
	private StringCipher passwordCipher;

	/**
	 * The handler receives the selection message, and the histories back the list adapter built in
	 * onCreate.
	 */
	public SelectHistoriesUserDialog(Activity activity, Handler handler, List<LoginHistory> histories) {
		super(activity, UtilResources.getStyleId("zy_dialog_login"));
		this.activity = activity;
		this.handler = handler;
		this.histories = histories;
		passwordCipher = new StringCipher();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(UtilResources.getLayoutId("zy_select_account"));
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Only the width is changed; the other window attributes are written back as they were
		// read.
		layoutParams.width = UtilDPI.getInt(activity, 460);
		getWindow().setAttributes(layoutParams);
		initViews();
	}

	private void initViews() {
		ListView listView = (ListView) findViewById(UtilResources.getId("zy_account"));
		listView.setAdapter(new SelectHistoriesListAdapter(activity, histories, true));
		listView.setOnItemClickListener(this);
		exitView = (LinearLayout) findViewById(UtilResources.getId("zy_exit"));
		exitView.setOnClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LoginHistory history = (LoginHistory) parent.getItemAtPosition(position);
		Message message = handler.obtainMessage();
		message.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("account", history.getAccount());
		// Stored passwords are kept encoded and are decoded here, with the current device id as
		// the key, before they leave the dialog.
		bundle.putString("password", passwordCipher.decode(history.getPassword(), Utils.getInstance().getDeviceId(activity)));
		message.setData(bundle);
		message.sendToTarget();
		dismiss();
	}

	/**
	 * Any other clicked view is ignored; only the exit view dismisses.
	 */
	public void onClick(View view) {
		if (view == exitView)
			dismiss();
	}
}
