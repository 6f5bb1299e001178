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

/**
 * Lists saved login histories. Picking one sends the account and decoded password to the caller's
 * handler as message what=1, then closes the dialog.
 */
public class SelectHistoriesUserDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity activity;
	private Handler handler;
	private List<LoginHistory> histories;
	private LinearLayout exitView;
	private StringCipher passwordCipher;

	public SelectHistoriesUserDialog(Activity paramContext, Handler paramHandler, List<LoginHistory> paramList) {
		super(paramContext, UtilResources.getStyleId("zy_dialog_login"));
		activity = paramContext;
		handler = paramHandler;
		histories = paramList;
		passwordCipher = new StringCipher();
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Outside taps do not close the dialog, but Back does.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(UtilResources.getLayoutId("zy_select_account"));
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		// Only the width is fixed, from 460 scaled by UtilDPI. The height keeps the value the
		// style gives.
		localLayoutParams.width = UtilDPI.getInt(activity, 460);
		getWindow().setAttributes(localLayoutParams);
		initViews();
	}

	private void initViews() {
		ListView localListView = (ListView) findViewById(UtilResources.getId("zy_account"));
		SelectHistoriesListAdapter localSelectHistoriesListAdapter = new SelectHistoriesListAdapter(activity, histories, true);
		localListView.setAdapter(localSelectHistoriesListAdapter);
		localListView.setOnItemClickListener(this);
		exitView = ((LinearLayout) findViewById(UtilResources.getId("zy_exit")));
		exitView.setOnClickListener(this);
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		LoginHistory localLoginHistory = (LoginHistory) paramAdapterView.getItemAtPosition(paramInt);
		// The message comes from the caller's handler, so sendToTarget delivers it there. The
		// receiver reads the "account" and "password" keys from its data bundle.
		Message localMessage = handler.obtainMessage();
		localMessage.what = 1;
		Bundle localBundle = new Bundle();
		localBundle.putString("account", localLoginHistory.getAccount());
		// The stored password is decoded with this device's ID as the second argument, so the
		// handler receives the decoded value.
		localBundle.putString("password", passwordCipher.decode(localLoginHistory.getPassword(), Utils.getInstance().getDeviceId(activity)));
		localMessage.setData(localBundle);
		localMessage.sendToTarget();
		dismiss();
	}

	public void onClick(View paramView) {
		if (paramView == exitView)
			dismiss();
	}
}
