/*
 * A themed dialog whose back key defers to an optional LoginDialogBackListener, which decides
 * whether back cancels the dialog or is held back.
 */
package com.zy.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.zy.game.sdk.widget.listener.LoginDialogBackListener;

public class SdkDialog extends Dialog{
	private LoginDialogBackListener dialogBackListener;

	public SdkDialog(Context context, int theme) {
		super(context, theme);
	}

	public final void setDialogBackListener(LoginDialogBackListener dialogBackListener) {
		this.dialogBackListener = dialogBackListener;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && dialogBackListener != null) {
			// When the listener reports a back view, back is not passed to super, so the dialog
			// stays open.
			if (!dialogBackListener.isBackView()) {
				cancel();
				return super.onKeyDown(keyCode, event);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
