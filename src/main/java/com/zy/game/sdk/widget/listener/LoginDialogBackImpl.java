/*
 * Tells the login dialog whether back may close it: true only when the wrapped dialog is null.
 */
package com.zy.game.sdk.widget.listener;

import com.zy.game.sdk.view.user.LoginMainDialog;

/**
 * 关于用户登录窗口返回键的监听
 * 
 */
public class LoginDialogBackImpl implements LoginDialogBackListener {

	private LoginMainDialog dialog;
	
	public LoginDialogBackImpl(LoginMainDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public boolean isBackView() {
		return dialog == null;
	}

}
